/*
 * Declares storage operations for file chunk entries: insert, removal by path, listing by path or
 * pending uploads, and marking completion.
 */
package ru.torsania.mobile.database.dao

import ru.torsania.mobile.database.dto.FileChunkEntry

interface FileChunkQueries {

    suspend fun insert(fileChunkDTO: FileChunkEntry): Long

    suspend fun removeByPath(path: String)

    fun listFileChunks(path: String): List<FileChunkEntry>

    suspend fun listUploads(): List<FileChunkEntry>

    suspend fun updateFileChunkSetCompleted(chunkId: Long)
}
