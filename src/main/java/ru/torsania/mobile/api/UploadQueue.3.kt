package ru.torsania.mobile.api

import kotlinx.coroutines.flow.MutableStateFlow
import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.ExamDataEntry
import ru.torsania.mobile.model.exam.RequestAddExam
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.utils.FLog

class UploadQueue {
    private val examinationDataRepository = ExaminationDataRepository
    private val examinationRepository = ExaminationRepository
    private val mediaRepository = MediaRepository

    private val mediaUploadedState = MutableStateFlow(false)

    companion object {
        val PROCESS_TAG: String = UploadQueue::class.java.simpleName
    }

    // Sends one exam data entry; on success drops the local entry (or relinks its media)
    // and removes the exam once it has no entries left.
    private suspend fun uploadExamData(examDataDB: ExamDataEntry) {
        try {
            val examData = RequestAddExam(
                examDataDB.date,
                examDataDB.pointNumber,
                data = examDataDB.data,
                pointType = examDataDB.pointType,
                examId = examDataDB.examId
            )

            FLog.d(PROCESS_TAG, "ExamData $examDataDB")
            FLog.d(PROCESS_TAG, "About to call addExamData $examData")
            val responseExamData = App.instance.apiService.addExamData(examData)
            FLog.d(PROCESS_TAG, "Done call addExamData $responseExamData")
            FLog.d(PROCESS_TAG, "$examData registered ${responseExamData.body()}")

            if (responseExamData.isSuccessful) {
                val examDataId = examDataDB.id
                // An entry without a local id is never removed, but the exam check below still
                // runs.
                if (examDataId != null) {
                    // When the response carries a media id, the local entry is kept and only the
                    // media record is updated with it, so the exam count below still includes this
                    // entry.
                    if (responseExamData.body()?.media?.id != null) {
                        mediaRepository.updateExamDataId(examDataId, responseExamData.body()!!.media!!.id!!)
                    } else {
                        examinationDataRepository.removeExamData(examDataId)
                        mediaUploadedState.value = true
                        FLog.d(PROCESS_TAG, "ExamData with examDataId=$examDataId removed")
                    }
                }

                // Counting and removal use examIntId, not the examId sent in the request.
                val examId = examDataDB.examIntId
                if (examId != null) {
                    val count = examinationDataRepository.getExamDataCountByExamId(examId)
                    FLog.d(PROCESS_TAG, "ExamData count=$count with examId=$examId")
                    // The count runs after the removal above, so the exam is removed only after
                    // its last entry is gone.
                    if (count == 0) {
                        mediaUploadedState.value = true
                        examinationRepository.removeExam(examId)
                        FLog.d(PROCESS_TAG, "Exam with examId=$examId removed")
                    }
                }
            } else {
                FLog.d(PROCESS_TAG, "ExamData $examDataDB unsuccessful")
            }
        } catch (e: Exception) {
            FLog.d(PROCESS_TAG, "Upload error: ${e.message}")
        }
    }

}
