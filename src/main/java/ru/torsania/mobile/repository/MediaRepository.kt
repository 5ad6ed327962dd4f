package ru.torsania.mobile.repository

import java.io.File

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.MediaChunkEntry
import ru.torsania.mobile.database.dto.MediaEntry
import ru.torsania.mobile.utils.FLog

private const val TAG = "MediaRepository"

/**
 * Both DAOs are taken from App.instance when this object is first used, so the app database must
 * exist by then.
 */
object MediaRepository {
    private val mediaChunkDao = App.instance.db.mediaChunk()
    private val mediaDao = App.instance.db.media()

    /**
     * Updates the exam id of a media entry in the DB
     * @param id, the media id in DB
     * @param examDataId, the exam id after exam upload
     */
    suspend fun updateExamDataId(id: Long, examDataId: Long) {
        FLog.d(TAG, "MediaDTO->updateExamId: id=${id} examId=${examDataId}")
        mediaDao.update(id, examDataId)
        FLog.d(TAG, "MediaDTO->updateExamId Updated")
    }

    /**
     * The media row is inserted before its chunk rows, and the two are not written in one
     * transaction.
     */
    suspend fun insertMediaWithChunks(examinationDataId: Long?, file: File, fps: Double, deviceAddress: String? = null, fileID: Long? = null) {
        // An exam's media row takes its exam data's local id, and gets the web media id only once
        // that exam data is uploaded; a chat file has its web media id (fileID) from the start, and
        // its row that id negated, so that it never shares an id with exam data (the queue removes
        // the exam data whose id is the uploaded media row's).
        val mediaDTO = MediaEntry(
            id = examinationDataId ?: fileID?.unaryMinus(),
            examDataId = fileID,
            path = file.absolutePath,
            fps = fps,
            deviceAddress = deviceAddress
        )
        FLog.d(TAG, "MediaDTO->insertMedia: mediaDTO=$mediaDTO")
        val idMedia = mediaDao.insert(mediaDTO)
        FLog.d(TAG, "MediaDTO->insertMedia Inserted=$idMedia")

        val chunkSize = 5 * 1024 * 1024
        // Ceiling division into 5 MiB chunks, e.g. a 12 MiB file gives 2 full chunks plus 1
        // partial = 3; an empty file queues no chunks.
        val chunksCount = file.length() / chunkSize + if (file.length() % chunkSize > 0) 1 else 0
        FLog.d(TAG, "File length is ${file.length()}, queueing $chunksCount chunks")

        for (i in 0 until chunksCount) {
            // Chunks are keyed by the local media row id returned by the insert, and indexed from 0.
            val mediaChunkDTO = MediaChunkEntry(mediaId = idMedia, number = i)
            FLog.d(TAG, "MediaChunksDTO->insertMediaWithChunks: mediaChunksDTO=$mediaChunkDTO")
            val idChunk = mediaChunkDao.insert(mediaChunkDTO)
            FLog.d(TAG, "MediaChunksDTO->Inserted=$idChunk")
        }
    }

    suspend fun listMedia(): List<MediaEntry> {
        FLog.d(TAG, "MediaDTO->listMedia")
        val mediaDTOs = mediaDao.listMedia()
        FLog.d(TAG, "MediaDTO->listMedia=${mediaDTOs.size}")
        return mediaDTOs
    }

    suspend fun removeMedia(id: Long) {
        FLog.d(TAG, "MediaDTO->removeMedia $id")
        mediaDao.removeById(id)
        FLog.d(TAG, "MediaDTO->removeMedia Removed")
    }

    suspend fun totalMediaCount(): Int {
        FLog.d(TAG, "MediaDTO->totalMediaCount")
        val totalMediaCount = mediaDao.totalMediaCount()
        FLog.d(TAG, "MediaDTO->totalMediaCount=$totalMediaCount")
        return totalMediaCount
    }
}
