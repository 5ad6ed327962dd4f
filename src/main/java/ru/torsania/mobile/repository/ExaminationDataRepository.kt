package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.ExamDataEntry
import ru.torsania.mobile.utils.FLog

/**
 * Repository over the local exam data table (queue_exam_data); every method is a suspend call, so
 * callers must run it from a coroutine.
 */
object ExaminationDataRepository {
    private val dao = App.instance.db.examData()

    /**
     * id is the stored data text (null for recorded points), examinationId the local exam id
     * (exam_int_id) and uid the server exam id, if the exam already has one. Returns the new row id.
     */
    suspend fun insertExamData(
        id: String?,
        date: String,
        pointId: Int,
        soundFileId: Int,
        examinationId: Long,
        uid: Long?,
        comments: String?
    ): Long {
        val examDataDTO = ExamDataEntry(
            data = id,
            date = date,
            pointNumber = pointId,
            pointType = soundFileId.toLong(),
            examIntId = examinationId,
            examId = uid,
            comments = comments
        )
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->insertExamData: examDataDTO=$examDataDTO")
        val rowId: Long = dao.insertExamData(examDataDTO)
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->insertExamData Inserted $rowId")
        return rowId
    }

    suspend fun listExamData(): List<ExamDataEntry> {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->listExamData")
        val rows = dao.listExamData()
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->listExamData count ${rows.size}")
        return rows
    }

    /**
     * Lists the data rows of one local exam (matched on exam_int_id).
     */
    suspend fun getExamData(id: Long): List<ExamDataEntry> {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamData $id")
        val rows = dao.getExamData(id)
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamData count ${rows.size}")
        return rows
    }

    suspend fun getExamDataCount(): Int {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamDataCount")
        val count = dao.getExamDataCount()
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamDataCount $count")
        return count
    }

    suspend fun getExamDataCountByExamId(examId: Long): Int {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamDataCountByExamId $examId")
        val count = dao.getExamDataCountByExamId(examId)
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->getExamDataCountByExamId $count")
        return count
    }

    /**
     * Sets the server exam id on every data row of the local exam id.
     */
    suspend fun updateExamId(
        id: Long,
        examId: Long
    ) {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->updateExamId: id=$id examId=$examId")
        dao.updateExamId(id, examId)
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->updateExamId Updated")
    }

    suspend fun removeExamData(id: Long) {
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->removeExamData $id")
        dao.removeById(id)
        FLog.d(context="ExaminationDataRepository", message = "ExamDataDTO->removeExamData Removed")
    }
}
