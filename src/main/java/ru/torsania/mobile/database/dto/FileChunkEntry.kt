/*
 * Room row for file_chunks: one numbered chunk of a file path, with its remote name and a
 * completion flag.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets SQLite assign the key when the row is inserted.
 */
@Entity(tableName = "file_chunks")
data class FileChunkEntry(
    @PrimaryKey
    val id: Long? = null,
    @ColumnInfo(name = "file_path")
    val path: String?,
    @ColumnInfo(name = "remote_name")
    val remoteName: String?,
    val number: Long,
    @ColumnInfo(name = "is_completed")
    val isCompleted: Boolean
)
