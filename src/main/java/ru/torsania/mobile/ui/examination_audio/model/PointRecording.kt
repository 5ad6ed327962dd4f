/*
 * Immutable recording-point record; Serializable, which works because its Int, Long and String
 * fields serialize too.
 */
package ru.torsania.mobile.ui.examination_audio.model

import java.io.Serializable

data class PointRecording(
							  val id: Int,
							  val imageResId: Int,
							  val pointDuration: Long,
							  val title: String
) : Serializable
