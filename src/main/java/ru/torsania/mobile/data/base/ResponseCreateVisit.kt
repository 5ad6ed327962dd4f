/*
 * Visit-creation reply: patient, doctor and user ids, plus this package's Profile, start date and
 * status.
 */
package ru.torsania.mobile.data.base

data class ResponseCreateVisit(
    val patientId: Long? = null,
    val doctorId: Long? = null,
    val profile: Profile? = null,
    val id: Long? = null, // идентификатор визита
    val userId: Long? = null,
    val startDate: String? = null,
    val status: String? = null
)
