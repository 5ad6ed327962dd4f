/*
 * Mutable per-exam settings: every field is var, so callers may change them after construction.
 */
package ru.torsania.mobile.ui.examination_audio.model

data class ExaminationSetting(
	var examId: Long,
	var duration: Int,
	var delay: Int,
	var isAutoRecord: Boolean

)
