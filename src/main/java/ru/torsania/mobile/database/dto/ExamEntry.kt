/*
 * Row of `queue_exam` that ties an exam_type and exam_id to a patient through patient_id;
 * patientId alone is var, so it can be reassigned in place.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "queue_exam")
data class ExamEntry(
    @PrimaryKey
    val id: Long? = null,
    @ColumnInfo(name = "exam_type")
    val examType: Long? = null,
    @ColumnInfo(name = "patient_id")
    var patientId: Long?,
    @ColumnInfo(name = "exam_id")
    val examId: Long? = null,
    val date: String?,
    val decision: String? = null
)
