/*
 * Serializable exam record; every field is nullable and defaults to null.
 */
package ru.torsania.mobile.model.exam

import java.io.Serializable

data class ResponseAddExam(
	val pointNumber: Int? = null,
	val date: String? = null,
	val pointTypeId: Int? = null,
	val id: Long? = null,
	val media: Media? = null
) : Serializable
