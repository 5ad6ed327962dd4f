/*
 * Holds doctor profile values and feature flags read through Gson, and implements Serializable so
 * that the whole object can be written with Java serialization.
 */
package ru.torsania.mobile.model.doctor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(
    val phone: String? = null,
    val fullName: String? = null,
    val birthDate: String? = null,
    @SerializedName("patients_are_shared") val patientsAreShared: Boolean? = null,
    @SerializedName("patients_are_anonymous") val patientsAreAnonymous: Boolean? = null,
    @SerializedName("visits_enabled") val visitsEnabled: Boolean? = null,
    @SerializedName("exam_points_skip_allowed") val examPointsSkipAllowed: Boolean? = null,
    @SerializedName("exam_decision_required") val examDecisionRequired: Boolean? = null,
    @SerializedName("ai_allowed") val aiAllowed: Boolean? = null,
    @SerializedName("diagnosis") val diagnosis: String? = null,
    @SerializedName("quality") val quality: String? = null
) : Serializable
