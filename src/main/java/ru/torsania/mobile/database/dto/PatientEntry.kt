package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "patients")
data class PatientEntry(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long? = null,
    val birthDate: Long = -System.currentTimeMillis(),
    val gender: String?,
    val name: String?,
    val remoteId: Long? = null,
    val identityNumber: String? = null,
    val lastUpdatedDate: String? = null,
    val doctorId: Long? = null
) {
    // A patient counts as confirmed once the server has assigned it an id
    val isConfirmed: Boolean
        get() = remoteId != null
}
