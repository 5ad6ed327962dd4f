/*
 * Wraps a profile's id and type string around its Data fields, read from JSON by Gson.
 */
package ru.torsania.mobile.model.visit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Profile(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("data") val data: Data? = null
) : Serializable
