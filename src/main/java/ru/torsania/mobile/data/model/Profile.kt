/*
 * Wraps a Data record with a reassignable optional id and a type label.
 */
package ru.torsania.mobile.data.model

import java.io.Serializable

data class Profile(
    val data: Data? = null,
    var id: Long?=null,
    val type: String? = null
) : Serializable
