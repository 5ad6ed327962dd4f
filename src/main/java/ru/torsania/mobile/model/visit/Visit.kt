/*
 * Describes a visit: participant ids, status, its Profile and its exams in a string-keyed HashMap,
 * read from JSON by Gson.
 */
package ru.torsania.mobile.model.visit

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

/**
 * lastExamUpdatedDate alone is var and has no serialized name, so Gson matches it by property
 * name.
 */
data class Visit(
    @SerializedName("patientId") val patientId: Int? = null,
    @SerializedName("doctorId") val doctorId: Int? = null,
    @SerializedName("id") val id: Long? = null,
    @SerializedName("profile") val profile: Profile? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("userId") val userId: Int? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("exams") val exams: HashMap<String, Exam>? = null,
    var lastExamUpdatedDate: String? = null
) : Serializable
