/*
 * Holds a visit profile's clinical and personal fields as nullable strings, read from JSON by
 * Gson.
 */
package ru.torsania.mobile.model.visit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so a JSON key that is missing leaves its field null.
 */
data class Data(
    @SerializedName("assignment") val assignment: String? = null,
    @SerializedName("diagnosis") val diagnosis: String? = null,
    @SerializedName("claims") val claims: String? = null,
    @SerializedName("allergy") val allergy: String? = null,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("birthDate") val birthDate: String? = null
) : Serializable
