package ru.torsania.mobile.database.dto

import androidx.room.PrimaryKey

/**
 * A null id lets Room assign the key when the row is inserted.
 */
data class FileChunkEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val path: String?,
    val remoteName: String?,
    val number: Long,
    val isCompleted: Boolean
)
