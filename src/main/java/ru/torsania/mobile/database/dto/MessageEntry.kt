package ru.torsania.mobile.database.dto

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * SQLite allows several null values under a unique index, so local rows without a remoteId never
 * clash. Inserting a second row with the same server id violates the constraint.
 */
@Entity(
    tableName = "messages", indices = [
        Index(
            value = ["remoteId"],
            unique = true
        )
    ]
)
data class MessageEntry(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val timestamp: Long?,
    val remoteId: Long? = null,
    val patientId: Long?,
    val visitId: Long?,
    val message: String?,
    val isSystem: Boolean?,
    val isPatient: Boolean?,
    val isRead: Boolean?
)
