/*
 * Declares the Room queries over queue_exam: inserting or replacing exams, listing all of them or
 * those of one local patient, counting, and setting exam_id, patient_id or decision on stored
 * rows. It also deletes by local id or by exam_id.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.torsania.mobile.database.dto.ExamEntry
import ru.torsania.mobile.database.dto.ExamWithPatient

@Dao
interface ExamQueries {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExam(examDTO: ExamEntry):Long

    @Query("select * from queue_exam")
    suspend fun listExam():List<ExamEntry>

    @Query("select * from queue_exam where patient_id = :id")
    suspend fun listExamByPatientLocalId(id: Long):List<ExamEntry>

    @Query ("select count(*) from queue_exam")
    suspend fun getExamCount():Int

    /**
     * Matches the local id column here, whereas ExamDataQueries.updateExamId matches exam_int_id.
     */
    @Query("update queue_exam set exam_id = :examId where id = :id")
    suspend fun updateExamId(id: Long, examId:Long)

    /**
     * Moves every exam that points at oldPatientId to newPatientId in one statement; with no
     * matching rows, nothing changes.
     */
    @Query("update queue_exam set patient_id = :newPatientId where patient_id = :oldPatientId")
    suspend fun updateLocalPatientId(newPatientId: Long, oldPatientId: Long)

    @Query("update queue_exam set decision = :decision where id = :id")
    suspend fun updateDecision(id: Long, decision: String)

    @Query ("select * from queue_exam")
    suspend fun getExamsWithPatient():List<ExamWithPatient>

    @Query("delete from queue_exam where id = :id")
    suspend fun removeById(id: Long)

    /**
     * Filters on exam_id, unlike removeById, which filters on the local id.
     */
    @Query("delete from queue_exam where exam_id = :examId")
    suspend fun removeByExamId(examId: Long)

    /**
     * This method inserts: each entry whose key already exists replaces the stored row, and any
     * other entry is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(items: List<ExamEntry>)

}
