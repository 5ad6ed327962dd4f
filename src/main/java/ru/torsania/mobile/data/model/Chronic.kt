/*
 * Holds an optional numeric id and type label, both nullable and Java-serializable.
 */
package ru.torsania.mobile.data.model

import java.io.Serializable

data class Chronic(
    val id: Int? = null,
    val type: String? = null
) : Serializable
