/*
 * Gson-mapped reply carrying a media id, its mediaType and a visitId; every field defaults to
 * null.
 */
package ru.torsania.mobile.ui.chat.data

import com.google.gson.annotations.SerializedName

data class ResponseAddMedia(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("mediaType")
    val mediaType: String? = null,

    @SerializedName("visitId")
    val visitId: Long? = null
)
