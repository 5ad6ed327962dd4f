/*
 * Stores the exam type list in exam_types_item and lets callers replace the whole table in one
 * step.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ru.torsania.mobile.model.exam2.ExamTypesItem

@Dao
interface ExamTypeQueries {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamTypeItems(examTypeItems: List<ExamTypesItem>)

    @Query("select * from exam_types_item")
    suspend fun getExamTypeItems(): List<ExamTypesItem>

    @Query("delete from exam_types_item")
    suspend fun clearExamTypeItems()

    /**
     * Runs the clear and the insert in one transaction, so readers never see a half-replaced
     * table; a null list leaves the table empty.
     */
    @Transaction
    suspend fun clearAndInsertExamTypeItems(examTypeItems: List<ExamTypesItem>?) {
        clearExamTypeItems()
        insertExamTypeItems(examTypeItems.orEmpty())
    }

}
