/*
 * Holds an optional numeric id and type label, serializable like Chronic.
 */
package ru.torsania.mobile.data.model

import java.io.Serializable

data class History(
    val id: Int? = null,
    val type: String? = null
) : Serializable
