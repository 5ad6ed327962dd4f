/*
 * Doctor details response where every field but groups defaults to null, while groups defaults to
 * an empty set.
 */
package ru.torsania.mobile.model.doctor

data class ResponseDoctorDetails(
    val documents: List<Any>? = null,
    val profile: Profile? = null,
    val id: Long? = null,
    val userId: Long? = null,
    val status: String? = null,
    val groups: Set<Group> = emptySet()
)
