/*
 * Mutable visit-creation payload of patient id, profile and title, all nullable.
 */
package ru.torsania.mobile.data.base

import com.google.gson.annotations.SerializedName

data class RequestCreateVisit(
    @SerializedName("patientId")
    var patientId: Long? = null,
    @SerializedName("profile")
    var profile: ru.torsania.mobile.data.model.Profile? = null,
    @SerializedName("title")
    var title: String? = null
)
