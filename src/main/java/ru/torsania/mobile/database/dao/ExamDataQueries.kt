/*
 * Declares the Room queries over queue_exam_data: insert with replacement, full and per-exam
 * listing, row counts, setting exam_id for one local exam, and deleting one row by id.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.torsania.mobile.database.dto.ExamDataEntry

@Dao
interface ExamDataQueries {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamData(examDataDTO: ExamDataEntry):Long

    @Query("select * from queue_exam_data")
    suspend fun listExamData():List<ExamDataEntry>

    /**
     * The examId argument is compared to exam_int_id, the same column getExamData and updateExamId
     * filter on.
     */
    @Query ("select count(*) from queue_exam_data where exam_int_id = :examId")
    suspend fun getExamDataCountByExamId(examId: Long): Int

    @Query ("select count(*) from queue_exam_data")
    suspend fun getExamDataCount(): Int

    @Query("select * from queue_exam_data where exam_int_id = :examIntId")
    suspend fun getExamData(examIntId: Long):List<ExamDataEntry>

    @Query("update queue_exam_data set exam_id = :examId where exam_int_id = :id")
    suspend fun updateExamId(id:Long, examId:Long)

    @Query("delete from queue_exam_data where id = :id")
    suspend fun removeById(id:Long)


}
