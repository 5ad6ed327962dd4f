/*
 * Groups a patient's profile, history, chronic entry and visits under a required id; every other
 * field may be null.
 */
package ru.torsania.mobile.data.model

import java.io.Serializable
import ru.torsania.mobile.model.visit.Visit

/**
 * unreadMessages and lastUpdatedDate are var, so they can change in place.
 */
data class Patient(
    val id: Long,
    val userId: Long? = null,
    val doctorId: Long? = null,
    val profile: Profile? = null,
    val history: History? = null,
    val chronic: Chronic? = null,
    val status: String? = null,
    var unreadMessages: Long? = null,
    val visits: List<Visit>? = null,
    var lastUpdatedDate: String? = null,
    val createdAt: String? = null,
    ): Serializable
