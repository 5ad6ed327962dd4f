/*
 * Gson-mapped payload: mediaType is required, while documentTypeId and patientId default to null.
 */
package ru.torsania.mobile.ui.chat.data

import com.google.gson.annotations.SerializedName

data class RequestAddMedia(
    @SerializedName("mediaType")
    val mediaType: String,

    @SerializedName("documentTypeId")
    val documentTypeId: Long? = null,

    @SerializedName("patientId")
    val patientId: Long? = null
)
