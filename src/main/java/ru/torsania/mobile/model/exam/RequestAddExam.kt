/*
 * Gson-annotated request body of six fields, each nullable and defaulting to null.
 */
package ru.torsania.mobile.model.exam

import com.google.gson.annotations.SerializedName

data class RequestAddExam (
    @SerializedName("date")
    val date: String? = null,

    @SerializedName("pointNumber")
    val pointNumber: Int? = null,

    @SerializedName("comments")
    val comments: String? = null,

    @SerializedName("data")
    val data: String? = null,

    @SerializedName("pointTypeId")
    val pointTypeId: Long? = null,

    @SerializedName("examId")
    val examId: Long? = null
)
