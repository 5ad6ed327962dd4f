/*
 * Immutable holder for the fields of a new patient, each optional and null until set.
 */
package ru.torsania.mobile.ui.patient_add

data class PatientData(
	val comments: String? = null,
	val allergy: String? = null,
	val fullName: String? = null,
	val identityNumber: String? = null,
	val chronic: String? = null,
	val birthDate: String? = null,
	val anamnesis: String? = null,
	val gender: String? = null,
	val weight: Double? = null,
	val height: Double? = null
)
