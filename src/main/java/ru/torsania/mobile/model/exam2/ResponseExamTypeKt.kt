/*
 * Maps an exam type to Android resource ids for its image and its turn-off reminder; JvmName fixes
 * the class name Java callers see.
 */
@file:JvmName("ResponseExamTypeKt")

package ru.torsania.mobile.model.exam2

import ru.torsania.mobile.R

/**
 * Ids -1 and -2 pick their own drawables, and any other id falls back to the pulseoximeter
 * drawable.
 */
fun ExamTypesItem.getImageResourceId(): Int {
	return when (this.id) {
		-1L -> R.drawable.examination_group_ausculation
		-2L -> R.drawable.examination_group_otoscope
		else -> R.drawable.examination_group_pulseoximeter
	}
}

fun ExamTypesItem.getTurnOffDeviceTitle(): Int? {
	// mediaType must equal the toString text of AUDIO or VIDEO exactly, and anything else gives
	// null, meaning no reminder.
	return when (this.mediaType) {
		MediaTypeEnum.AUDIO.toString() -> R.string.dont_forget_turn_off_phonendoscope
		MediaTypeEnum.VIDEO.toString() -> R.string.dont_forget_turn_off_otoscope
		else -> null
	}
}
