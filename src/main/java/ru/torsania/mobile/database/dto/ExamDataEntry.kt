/*
 * Row of `queue_exam_data`: data text, a date, point_num and point_type, and the exam_int_id and
 * exam_id columns, plus comments; id defaults to null.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "queue_exam_data")
data class ExamDataEntry(
    @PrimaryKey
    val id: Long? = null,
    val data: String?,
    val date: String?,
    @ColumnInfo(name = "point_num")
    val pointNumber: Int?,
    @ColumnInfo(name = "point_type")
    val pointType: Long?,
    @ColumnInfo(name = "exam_int_id")
    val examIntId: Long?,
    @ColumnInfo(name = "exam_id")
    val examId: Long?,
    val comments: String?
)
