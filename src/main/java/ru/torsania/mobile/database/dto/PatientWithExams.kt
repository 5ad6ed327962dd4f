/*
 * Room result that embeds one patient row and loads every exam whose patient_id matches that
 * patient's id.
 */
package ru.torsania.mobile.database.dto

import androidx.room.Embedded
import androidx.room.Relation

data class PatientWithExams(
        @Embedded
        val patientEntry: PatientEntry? = null,
        @Relation(
                parentColumn = "id",
                entityColumn = "patient_id"
        )
        val examEntries: MutableList<ExamEntry> = ArrayList()
) {
    /**
     * Stays 0 unless it is set after loading, because the relation does not compute it.
     */
    var notUploadMediaCount: Int = 0
}
