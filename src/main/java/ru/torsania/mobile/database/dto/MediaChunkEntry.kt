package ru.torsania.mobile.database.dto

import androidx.room.PrimaryKey

/**
 * New chunks start not completed unless the caller says otherwise.
 */
data class MediaChunkEntry(
        @PrimaryKey(autoGenerate = true)
        val id: Long? = null,
        val mediaId: Long,
        val number: Long,
        val isCompleted: Boolean = false
)
