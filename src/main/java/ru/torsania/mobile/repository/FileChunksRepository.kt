/*
 * Tracks upload chunks of files in the local database. Each chunk row is inserted as not completed
 * and later marked completed by its id. Rows can be listed per file path, and all rows for a path
 * are removed together. Every call is a suspend wrapper around the DAO, with debug logging before
 * and after.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.FileChunkEntry
import ru.torsania.mobile.utils.FLog

private const val TAG = "FileChunksRepository"

object FileChunksRepository {
    private val dao = App.getInstance().db.fileChunk()

    /**
     * Returns the id the DAO assigns to the new row; that id is what updateFileChunkSetCompleted
     * takes.
     */
    suspend fun insertFileChunk(filePath : String, remoteName: String, number : Long): Long{
        val fileChunkDTO = FileChunkEntry(path = filePath, remoteName = remoteName, number = number, isCompleted = false)
        FLog.d(TAG,"FileChunksDTO->insertFileChunk: fileChunkDTO=$fileChunkDTO")
        val id: Long = dao.insert(fileChunkDTO)
        FLog.d(TAG,"FileChunksDTO->insertFileChunk Inserted=$id")
        return id
    }

    suspend fun listUploads(): List<String?> {
        FLog.d(TAG,"FileChunksDTO->listUploads")
        // Only each row's path is kept, and a path may be null.
        val uploads = dao.listUploads().map { it.path }
        FLog.d(TAG,"FileChunksDTO->listUploads=${uploads.size}")
        return uploads
    }

    suspend fun listFileChunks(path: String): List<FileChunkEntry> {
        FLog.d(TAG,"FileChunksDTO->listFileChunks")
        val listFileChunks = dao.listFileChunks(path)
        FLog.d(TAG,"FileChunksDTO->listFileChunks=${listFileChunks.size}")
        return listFileChunks
    }

    suspend fun updateFileChunkSetCompleted(chunkId: Long) {
        FLog.d(TAG,"FileChunksDTO->updateFileChunkSetCompleted")
        dao.updateFileChunkSetCompleted(chunkId)
        FLog.d(TAG,"FileChunksDTO->updateFileChunkSetCompleted Updated")
    }

    suspend fun removeFileChunk(path: String) {
        FLog.d(TAG,"FileChunksDTO->removeFileChunk $path")
        dao.removeByPath(path)
        FLog.d(TAG,"FileChunksDTO->removeFileChunk Removed")
    }
}
