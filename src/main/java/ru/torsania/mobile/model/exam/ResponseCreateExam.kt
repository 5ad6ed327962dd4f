/*
 * Gson maps a created exam's JSON onto this class through the SerializedName keys, and every field
 * is nullable, so missing keys stay null.
 */
package ru.torsania.mobile.model.exam

import com.google.gson.annotations.SerializedName
import ru.torsania.mobile.data.model.Profile

/**
 * The JSON key "data" fills examData, a list of ResponseAddExam records; every other property uses
 * its own name as its key.
 */
data class ResponseCreateExam(

	@SerializedName("patientId")
	val patientId: Long? = null,

	@SerializedName("id")
	val id: Long? = null,

	@SerializedName("remaining")
	val remaining: List<Int>? = null,

	@SerializedName("examTypeId")
	val examTypeId: Long? = null,

	@SerializedName("points")
	val points: List<Int>? = null,

	@SerializedName("status")
	val status: String? = null,

	@SerializedName("byDoctor")
	val byDoctor: Boolean? = null,

	@SerializedName("profile")
	val profile: Profile? = null,

	@SerializedName("startDate")
	val startDate: String? = null,

	@SerializedName("data")
	val examData: List<ResponseAddExam>? = null
)
