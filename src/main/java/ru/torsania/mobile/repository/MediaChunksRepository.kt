/*
 * Forwards each call to the app database's media chunk DAO and logs before and after it. Rows are
 * created from a media id and chunk number, listed by media id, and marked completed or removed by
 * chunk id.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.MediaChunkEntry
import ru.torsania.mobile.utils.FLog

private const val TAG = "MediaChunksRepository"

object MediaChunksRepository {
    /**
     * This is resolved once, on first use of the object, so App.instance and its database must
     * exist by then.
     */
    private val dao = App.instance.db.mediaChunk()

    suspend fun insertMedia(mediaId: Long, number: Long) {
        val mediaChunksDTO = MediaChunkEntry(mediaId = mediaId, number = number)
        FLog.d(TAG, "MediaChunksDTO->insertMedia: mediaChunksDTO=${mediaChunksDTO}")
        val inserted = dao.insert(mediaChunksDTO)
        FLog.d(TAG, "MediaChunksDTO->insertMedia Inserted=${inserted}")
    }

    /**
     * The list is logged in full before it is returned.
     */
    suspend fun listMediaChunks(mediaId: Long): List<MediaChunkEntry> {
        FLog.d(TAG, "MediaChunksDTO->listMediaChunks")
        return dao.listMediaChunks(mediaId).also {
            FLog.d(TAG, "MediaChunksDTO->listMediaChunks=${it}")
        }
    }

    suspend fun updateMediaChunkSetCompleted(chunkId: Long) {
        FLog.d(TAG, "MediaChunksDTO->updateMediaChunkSetCompleted Update")
        dao.updateMediaChunkSetCompleted(chunkId)
        FLog.d(TAG, "MediaChunksDTO->updateMediaChunkSetCompleted Updated")
    }

    suspend fun removeMediaChunk(id: Long) {
        FLog.d(TAG, "MediaChunksDTO->removeMediaChunk $id")
        dao.removeById(id)
        FLog.d(TAG, "MediaChunksDTO->removeMediaChunk Removed")
    }
}
