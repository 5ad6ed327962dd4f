/*
 * Gson maps the JSON keys code, field and message here; any missing key stays null.
 */
package ru.torsania.mobile.model.message.error

import com.google.gson.annotations.SerializedName

data class ErrorModel (

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("field")
    val field: String? = null,

    @SerializedName("message")
    val message: String? = null

)
