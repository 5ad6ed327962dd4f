/*
 * Serializable doctor group with an optional profile; hiddenExamTypes defaults to an empty list.
 */
package ru.torsania.mobile.model.doctor

import java.io.Serializable

data class Group(
    val id: String,
    val name: String,
    val description: String,
    val profile: Profile?,
    val hiddenExamTypes: List<Int> = emptyList()
) : Serializable
