/*
 * Serializable media item with an optional type, id and list of consilium entries.
 */
package ru.torsania.mobile.model.exam

import java.io.Serializable

data class Media(
    val mediaType: String? = null,
    val id: Long? = null,
    val consilium: List<Consilium>? = null
) : Serializable
