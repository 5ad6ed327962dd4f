/*
 * Wraps a nullable list of exam types with an optional version number.
 */
package ru.torsania.mobile.model.exam2

import java.io.Serializable

data class ResponseExamType(
	var examTypes: List<ExamTypesItem>? = null,
	val version: Int? = null
) : Serializable
