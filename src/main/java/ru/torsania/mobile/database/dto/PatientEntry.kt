/*
 * Room row for the patients table with birth date, gender, name, identity number and doctor id;
 * isConfirmed has no backing field, so it is never stored as a column.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * birthDate defaults to 0L rather than null, so a patient without a known birth date still stores
 * a number; lastUpdatedDate is kept as text.
 */
@Entity(tableName = "patients")
data class PatientEntry(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long? = null,
    @ColumnInfo(name = "birthdate")
    val birthDate: Long = 0L,
    val gender: String?,
    val name: String?,
    @ColumnInfo(name = "remote_id")
    val remoteId: Long? = null,
    @ColumnInfo(name = "identity_number")
    val identityNumber: String? = null,
    @ColumnInfo(name = "last_updated_date")
    val lastUpdatedDate: String? = null,
    @ColumnInfo(name = "doctor_id")
    val doctorId: Long? = null
) {
    // A patient counts as confirmed once the server has assigned it an id
    val isConfirmed: Boolean
        get() = remoteId != null
}
