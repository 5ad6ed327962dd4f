/*
 * Serializable profile holder whose every field is nullable and defaults to null.
 */
package ru.torsania.mobile.model.doctor

import java.io.Serializable

data class Profile(
    val data: Data? = null,
    val id: Long? = null,
    val type: String? = null
) : Serializable
