package ru.torsania.mobile.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.torsania.mobile.database.dto.ExamWithPatient
import ru.torsania.mobile.model.exam.RequestCreateExam
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.utils.FLog

class UploadQueue {

    companion object {
        private val PROCESS_TAG = UploadQueue::class.java.name
    }

    private val examinationRepository = ExaminationRepository
    private val examinationDataRepository = ExaminationDataRepository

    private suspend fun uploadExam(joinedExamAndPatient: ExamWithPatient) {
        try {
            val exam = joinedExamAndPatient.examEntry ?: return
            val patient = joinedExamAndPatient.patientEntry

            FLog.d(PROCESS_TAG, "Upload exam $exam")

            val examId = exam.id ?: return

            // Only a positive remote id counts as a patient known to the server; a null or zero id
            // goes to the cleanup branch.
            if ((patient?.remoteId ?: 0L) > 0L) {
                val createExam = RequestCreateExam(patient?.remoteId, exam.examType)
                try {
                    val response = withContext(Dispatchers.Default) {
                        createExamOnServer(createExam)
                    }
                    if (response.isSuccessful) {
                        FLog.d(PROCESS_TAG, "Exam added ${response.body()}")
                        // A missing body throws here; the inner catch only logs it, so the local
                        // exam keeps its id.
                        val remoteId = response.body()?.id!!
                        // Both the exam row and its data rows are moved from the local id to the
                        // server id.
                        examinationRepository.updateExamId(examId, remoteId)
                        examinationDataRepository.updateExamId(examId, remoteId)
                    } else {
                        FLog.d(PROCESS_TAG, "Exam $exam unsuccessful")
                    }
                } catch (e: Exception) {
                    FLog.d(PROCESS_TAG, "Exam $exam upload error: ${e.message}")
                }
            } else {
                // Patient has no remote id: drop the exam and its data if the patient is gone
                val remotePatients = PatientRepository.listPatientsByRemoteId(patient?.remoteId)
                // Any patient still listed under this remote id means the exam waits; otherwise
                // the exam and its data are deleted.
                if (remotePatients.firstOrNull() != null) {
                    FLog.d(PROCESS_TAG, "Patient is not uploaded yet")
                } else {
                    FLog.d(PROCESS_TAG, "Patient ${patient?.remoteId} is missing, removing exam ${exam.id}")
                    examinationRepository.removeExam(examId)
                    // Every data row is scanned, and only rows matching this local exam id are
                    // removed.
                    examinationDataRepository.listExamData().forEach { examEntry ->
                        if (examEntry.examId == examId) {
                            FLog.d(PROCESS_TAG, "Removing exam data ${examEntry.id} ${examEntry.examId}")
                            examEntry.id?.let { ExaminationDataRepository.removeExamData(it) }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Failures are only logged and never rethrown to the caller.
            FLog.d(PROCESS_TAG, "Upload failed $e")
        }
    }
}
