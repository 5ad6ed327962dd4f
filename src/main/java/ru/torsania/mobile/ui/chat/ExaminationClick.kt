package ru.torsania.mobile.ui.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.ui.chat.data.ExaminationMessage

internal suspend fun ChatFragment.handleExaminationClicked(item: ExaminationMessage) {
    try {
        val examAllData = ExaminationRepository.getExamById(item.examId)
        val exam = Exam(
            id = examAllData?.id?.toString(),
            date = examAllData?.startDate,
            examType = examAllData?.examTypeId,
            examData = examAllData?.examData
        )
        // A missing exam or a null status both fall to "", so anything other than exactly "OPEN"
        // shows the exam-closed dialog instead of opening.
        val status = examAllData?.status ?: ""
        if (status == "OPEN") {
            // UI calls are switched onto the main thread because this function may run on a
            // background dispatcher.
            withContext(Dispatchers.Main) {
                showExaminationSelectDevice(exam)
            }
        } else {
            withContext(Dispatchers.Main) {
                showExamClosedDialog()
            }
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showExamError(e)
        }
    }
}
