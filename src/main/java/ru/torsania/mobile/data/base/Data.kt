/*
 * Immutable holder for allergy, full name and birth date, each an optional string.
 */
package ru.torsania.mobile.data.base

data class Data(
    val allergy: String? = null,
    val fullName: String? = null,
    val birthDate: String? = null
)
