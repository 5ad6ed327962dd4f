/*
 * Profile record pairing optional Data details with a numeric id and type string.
 */
package ru.torsania.mobile.data.base

data class Profile(
    val data: Data? = null,
    val id: Long? = null,
    val type: String? = null
)
