/*
 * Serializable consilium record holding an optional profile and an update time string, both
 * defaulting to null.
 */
package ru.torsania.mobile.model.exam

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ru.torsania.mobile.model.doctor.Profile

data class Consilium(
    @SerializedName("updatedAt")
    val updatedAt: String? = null,

    val profile: Profile? = null
) : Serializable
