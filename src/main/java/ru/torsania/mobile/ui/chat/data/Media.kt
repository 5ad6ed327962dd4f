/*
 * Gson fills both fields from JSON keys; absent keys leave null.
 */
package ru.torsania.mobile.ui.chat.data

import com.google.gson.annotations.SerializedName

data class Media(
    @SerializedName("mediaType")
    val mediaType: String? = null,

    @SerializedName("id")
    val id: Long? = null
)
