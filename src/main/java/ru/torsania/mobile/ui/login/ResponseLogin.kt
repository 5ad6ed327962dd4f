/*
 * Holds a login response that Gson parses, with each property mapped from the JSON key in its
 * SerializedName.
 */
package ru.torsania.mobile.ui.login

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves null
 * rather than failing, and callers must null-check each field.
 */
data class ResponseLogin (
    @SerializedName("build"       ) val build       : Double?      = null,
    @SerializedName("roles"       ) val roles       : List<String>?  = null,
    @SerializedName("accepted"    ) val accepted    : Boolean?     = null,
    @SerializedName("fullName"    ) val fullName    : String?      = null,
    @SerializedName("eula"        ) val eula        : String?      = null,
    @SerializedName("version"     ) val version     : Int?         = null,
    @SerializedName("userId"      ) val userId      : Int?         = null,
    @SerializedName("confirmed"   ) val confirmed   : Boolean?     = null,
    @SerializedName("phone"       ) val phone       : String?      = null,
    @SerializedName("doctorId"    ) val doctorId    : Long?    = null
)
