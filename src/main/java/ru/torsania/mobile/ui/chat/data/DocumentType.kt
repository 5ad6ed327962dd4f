/*
 * Gson-mapped document type; id and title are null when absent from JSON.
 */
package ru.torsania.mobile.ui.chat.data

import com.google.gson.annotations.SerializedName

data class DocumentType(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null
)
