/*
 * Room row for the messages table: message text with its timestamp, patient and visit ids, and
 * flags for system, patient-sent and read state.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column is nullable, and id and remoteId default to null, so a message can be built before
 * it has a local or server id.
 */
@Entity(tableName = "messages")
data class MessageEntry(
    @PrimaryKey val id: Long? = null,
    val timestamp: Long?,
    @ColumnInfo(name = "remote_id") val remoteId: Long? = null,
    @ColumnInfo(name = "patient_id") val patientId: Long?,
    @ColumnInfo(name = "visit_id") val visitId: Long?,
    val message: String?,
    @ColumnInfo(name = "is_system") val isSystem: Boolean?,
    @ColumnInfo(name = "is_patient") val isPatient: Boolean?,
    @ColumnInfo(name = "is_read") val isRead: Boolean?
)
