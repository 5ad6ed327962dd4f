/*
 * Converts a stored ExamEntry into an Exam, keeping its local id as examLocalId.
 */
package ru.torsania.mobile.database.dto

import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource

fun ExamEntry.toExam(status: String): Exam {
    return Exam(
        id = examId?.toString(),
        date = date,
        title = ProvisionDataSource.offlineData.examTypes?.firstOrNull { it.id == examType }?.title ?: "",
        status = status,
        examType = examType,
        decision = decision,
        examLocalId = id,
    )
}

/**
 * Pairs an exam row with its patient row.
 */
typealias ExamWithPatientData = Pair<ExamEntry, PatientEntry>
