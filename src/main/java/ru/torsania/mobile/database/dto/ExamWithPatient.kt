/*
 * Reads one exam row and one patient row from a single result.
 */
package ru.torsania.mobile.database.dto

import androidx.room.Embedded

data class ExamWithPatient(
    @Embedded
    var examEntry: ExamEntry? = null,
    @Embedded
    var patientEntry: PatientEntry? = null
)
