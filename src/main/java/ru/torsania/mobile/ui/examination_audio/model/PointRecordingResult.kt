/*
 * Result for one image, with points keyed by Int; serializing it also serializes each
 * PointIdWithCoordinates value in the HashMap.
 */
package ru.torsania.mobile.ui.examination_audio.model

import java.io.Serializable
import ru.torsania.mobile.ui.examination_audio.PointIdWithCoordinates

data class PointRecordingResult(
									val imageResId: Int,
									val points: HashMap<Int, PointIdWithCoordinates>,
									var isStandAlone: Boolean = false
) : Serializable
