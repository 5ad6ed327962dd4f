/*
 * Room row for media_chunks: one numbered chunk that belongs to a media record, linked by
 * media_id.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isCompleted defaults to false, so new chunks start out pending.
 */
@Entity(tableName = "media_chunks")
data class MediaChunkEntry(
        @PrimaryKey
        val id: Long? = null,
        @ColumnInfo(name = "media_id")
        val mediaId: Long,
        val number: Long,
        @ColumnInfo(name = "is_completed")
        val isCompleted: Boolean = false
)
