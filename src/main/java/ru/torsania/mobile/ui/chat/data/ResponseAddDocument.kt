/*
 * Gson-mapped reply pairing an id with nested DocumentType and Media objects, each null when
 * absent.
 */
package ru.torsania.mobile.ui.chat.data

import com.google.gson.annotations.SerializedName

data class ResponseAddDocument(
    @SerializedName("documentType")
    val documentType: DocumentType? = null,

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("media")
    val media: Media? = null
)
