package ru.torsania.mobile.model.visit

import ru.torsania.mobile.R

/**
 * The status label and its colour, as a pair of string resource and colour resource. OPEN and
 * ACTIVE read as open, CLOSED, INACTIVE and any status not listed read as closed.
 */
fun Exam.statusText(): Pair<Int, Int> = when (status) {
    Exam.STATUS_OPEN, Exam.STATUS_ACTIVE -> R.string.exam_status_open to R.color.visitActiveColor
    Exam.STATUS_DECISION_NEEDED -> R.string.status_decision_needed to R.color.color_fab_red
    Exam.STATUS_UPLOADING -> R.string.exam_status_uploading to R.color.color_fab_warning
    Exam.STATUS_NOT_CONFIRMED -> R.string.exam_status_not_confirmed to R.color.color_fab_warning
    Exam.STATUS_DAMUMED -> R.string.exam_status_damumed to R.color.colorPrimary
    else -> R.string.exam_status_closed to R.color.visitInactiveColor
}

/**
 * A local exam that the group requires a decision for and that has none yet gets the
 * DECISION_NEEDED status (PatientDetails.load); the upload queue holds it back until a decision is
 * added.
 */
fun Exam.isDecisionNeeded(): Boolean = status == Exam.STATUS_DECISION_NEEDED
