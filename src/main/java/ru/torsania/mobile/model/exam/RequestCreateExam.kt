/*
 * Gson request body naming a patient id, an exam type id and a list of integer points, all
 * optional.
 */
package ru.torsania.mobile.model.exam

import com.google.gson.annotations.SerializedName

data class RequestCreateExam (
    @SerializedName("patientId")
    val patientId: Long? = null,
    @SerializedName("examTypeId")
    val examTypeId: Long? = null,
    @SerializedName("points")
    val points: List<Int>? = null
)
