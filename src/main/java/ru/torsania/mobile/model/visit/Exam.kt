/*
 * Describes one exam of a visit: its ids, dates, status string, selection flags and attached exam
 * data, with the known status values kept as string constants.
 */
package ru.torsania.mobile.model.visit

import java.io.Serializable
import ru.torsania.mobile.model.exam.ResponseAddExam

/**
 * Title, status and both selection flags are var, so they can change on an existing instance; a
 * new instance starts selectable but unselected.
 */
data class Exam(
    val id: String? = null,
    val date: String? = null,
    var title: String? = null,
    val remaining: String? = null,
    var status: String? = null,
    val byDoctor: Boolean? = null,
    var canBeSelected: Boolean = true,
    var isSelected: Boolean = false,
    val examType: Long? = null,
    val decision: String? = null,
    val examLocalId: Long? = null,
    val examData: List<ResponseAddExam>? = null,
    // Существует ли консилиум (false – нет, true – есть)
    val isConsiliumAvailable: Boolean = false,
    // Дата последнего консилиума

    val lastConsiliumDate: String? = null,
    ) : Serializable {

    companion object {
        const val STATUS_OPEN = "OPEN"
        const val STATUS_CLOSED = "CLOSED"
        const val STATUS_NOT_CONFIRMED = "NOT_CONFIRMED"
        const val STATUS_DECISION_NEEDED = "DECISION_NEEDED"
        const val STATUS_DAMUMED = "DAMUMED"
        const val STATUS_UPLOADING = "UPLOADING"
        const val STATUS_ACTIVE = "ACTIVE"
        const val STATUS_INACTIVE = "INACTIVE"
    }
}
