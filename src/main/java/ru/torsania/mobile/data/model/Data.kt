/*
 * Carries a patient's personal and medical details as nullable values; Gson maps externalId to the
 * "external_id" key, and other fields keep their own names.
 */
package ru.torsania.mobile.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only doctor is a var, so it alone can be reassigned after construction.
 */
data class Data(

    var doctor: String? = null,
    val comments: String? = null,
    val allergy: String? = null,
    val fullName: String? = null,
    val identityNumber: String? = null,
    val chronic: String? = null,
    val anamnesis: String? = null,
    val birthDate: String? = null,
    val height: Double? = null,
    val weight: Double? = null,
    val gender: String? = null,
    val isConfirmed: Boolean? = null,
    @SerializedName("external_id")
    val externalId: String? = null

) : Serializable
