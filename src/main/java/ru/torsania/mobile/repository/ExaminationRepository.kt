/*
 * Keeps examination records in the local database through a DAO and fetches single exams from the
 * server. The DAO is obtained once, when the object is first accessed, so App.instance and its
 * database must exist before any call. Each DAO method writes a debug log line before and after
 * the call and catches nothing, so database errors reach the caller. Only the network fetch
 * catches its failures and turns them into null. Every method is suspend and must run inside a
 * coroutine.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.ExamEntry
import ru.torsania.mobile.database.dto.ExamWithPatient
import ru.torsania.mobile.model.exam.ResponseCreateExam
import ru.torsania.mobile.utils.FLog

object ExaminationRepository {
    private val dao = App.instance.db.exam()

    /**
     * Returns null when the id is null, when the server answers with a non-success status, or when
     * the call throws. The caller cannot tell these cases apart.
     */
    suspend fun getExamById(examId: Long?): ResponseCreateExam? {
        if (examId == null)
            return null
        try {
            val response = App.instance.apiService.getExam(examId)
            if (response.isSuccessful)
                // A successful response can still have a null body, and that null is passed
                // straight back.
                return response.body()
            else {
                FLog.d("getExam not success: ${response.code()}; ${response.errorBody()};")
            }
        } catch (ex: Exception) {
            FLog.d("getExam failed: ${ex.message}; ${ex.cause};")
        }
        return null
    }

    /**
     * Both ids reach the DAO in the order they are received here.
     */
    suspend fun updateExamId(
        id: Long,
        examId: Long
    ) {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updateExamId: id=$id examId=$examId")
        dao.updateExamId(
            id,
            examId
        )
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updateExamId Updated")
    }

    suspend fun updateExamPatientLocalId(
        oldId: Long,
        newId: Long
    ) {
        FLog.d(context="ExaminationRepository", message = "PatientDTO->updatePatientSetPatientLocalId $oldId->$newId")
        // The DAO receives the new id first and the old id second, the reverse of this method's
        // parameter order. Keep that order if either signature changes.
        dao.updateLocalPatientId(newId, oldId)
        FLog.d(context="ExaminationRepository", message = "PatientDTO->updatePatientSetPatientLocalId Updated")
    }

    suspend fun insertExam(
        patientLocalId: Long?,
        examTypeId: Long,
        date: String,
        decision: String? = null
    ): Long {
        // Only these four fields are set on the entry. patientLocalId may be null, and decision
        // defaults to null when omitted.
        val examDTO = ExamEntry(
            examType = examTypeId,
            patientId = patientLocalId,
            date = date,
            decision = decision
        )
        FLog.d(context="ExaminationRepository", message = "ExamDTO->insertExam: examDTO=$examDTO")
        // The DAO's return value is handed back to the caller as the new row's id.
        val id: Long = dao.insertExam(examDTO)
        FLog.d(context="ExaminationRepository", message = "ExamDTO->insertExam Inserted $id")
        return id
    }

    suspend fun listExam(): List<ExamEntry> {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExam")
        val rows = dao.listExam()
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExam count ${rows.size}")
        return rows
    }

    suspend fun removeExam(id: Long) {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->removeExamData $id")
        // Deletes by the local row id, unlike removeExamByExamId below, which matches on the exam
        // id.
        dao.removeById(id)
        FLog.d(context="ExaminationRepository", message = "ExamDTO->removeExamData Removed")
    }

    suspend fun removeExamByExamId(examId: Long) {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->removeExamByExamId $examId")
        dao.removeByExamId(examId)
        FLog.d(context="ExaminationRepository", message = "ExamDTO->removeExamByExamId Removed")
    }

    suspend fun listExamByPatientLocalId(id: Long): List<ExamEntry> {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExamByPatientLocalId")
        val rows= dao.listExamByPatientLocalId(id)
        // Logs the whole list of rows, not only how many there are.
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExamByPatientLocalId: $rows")
        return rows
    }

    suspend fun listExamsWithPatient(): List<ExamWithPatient> {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExamsWithPatient")
        val rows = dao.getExamsWithPatient()
        FLog.d(context="ExaminationRepository", message = "ExamDTO->listExamsWithPatient count $rows")
        return rows
    }

    suspend fun update(items: List<ExamEntry>) {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updateList")
        dao.update(items)
        // The logged count is the size of the list passed in, not the number of rows the DAO
        // changed.
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updatedList count ${items.size}")
    }

    suspend fun getExamCount(): Int {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->getExamCount")
        val count = dao.getExamCount().toInt()
        FLog.d(context="ExaminationRepository", message = "ExamDTO->getExamCount $count")
        return count
    }

    suspend fun updateDecision(
        id: Long,
        decision: String
    ) {
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updateDecision $id: $decision")
        // Overwrites the decision of the row with this id.
        dao.updateDecision(id, decision)
        FLog.d(context="ExaminationRepository", message = "ExamDTO->updateDecision updated")
    }
}
