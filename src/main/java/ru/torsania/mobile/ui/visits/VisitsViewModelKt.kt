/*
 * Maps a Visit to the ItemVisit row data by joining exam titles into one string and using profile
 * data or empty strings when fields are null.
 */
@file:JvmName("VisitsViewModelKt")

package ru.torsania.mobile.ui.visits

import ru.torsania.mobile.model.visit.Visit
import ru.torsania.mobile.ui.visits.data.ItemVisit

/**
 * Extension function to convert Visit to ItemVisit
 */
fun Visit.toItemVisit(): ItemVisit {
    var stringExams = ""
    // With more than one exam, each title gets a leading space, so titles A and B give " A B";
    // otherwise titles are joined with no separator.
    if((exams?.size ?: -1) > 1){
        exams?.values?.forEach { exam ->
            if(exam.title != null)
                stringExams += " " + exam.title
        }
    }
    else exams?.values?.forEach { exam ->
        exam.title?.let {
            stringExams += it
        }
    }
    // The title falls back to the profile diagnosis, then to an empty string.
    val visitName = this.title ?: profile?.data?.diagnosis ?: ""
    val visitDate = this.startDate ?: ""
    val basicClaims = profile?.data?.claims ?: ""

    return ItemVisit(title = visitName, complaint = basicClaims, inspection = stringExams, inspectionDate = visitDate, actionLabel = "test data from android", visit = this, exams = exams)
}
