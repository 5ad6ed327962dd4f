/*
 * Wraps the recorded points. Serializing it requires each RecordedPoint to be serializable.
 */
package ru.torsania.mobile.ui.exam_result

import java.io.Serializable
import ru.torsania.mobile.model.pulse_data.RecordedPoint

data class ExamData(val data: List<RecordedPoint>) : Serializable
