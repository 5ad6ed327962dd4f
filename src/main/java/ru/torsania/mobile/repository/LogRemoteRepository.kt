/*
 * Registers a log file for chunked upload by asking the API for a remote name built from the
 * file's extension, then storing one chunk row per 5 MiB slice through FileChunksRepository.
 * Nothing is queued if the request fails or has no body.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.utils.FLog
import java.io.File

private const val TAG = "LogRemoteRepository"

object LogRemoteRepository {
    suspend fun queueLogFile(path: String) {
        // A path without a dot gives an empty extension, so the request sends just ".".
        val ext = path.substringAfterLast('.', "")
        App.instance.apiService.uploadUserLogCreate(".$ext").apply {
            if (!isSuccessful) {
                return
            }

            body()?.let { remoteName ->
                with(File(path)) {
                    val chunkSize = 5242880L // 5 * 1024 * 1024 bytes chunk size
                    // Ceiling division: a 12 MiB file gives 2 full chunks plus 1 partial, so 3; an
                    // empty file queues none.
                    val chunksCount = length() / chunkSize + if (length() % chunkSize > 0) 1 else 0
                    FLog.d(TAG, "File length is ${length()}, queueing $chunksCount chunks")

                    // The response body can be consumed only once, so it is read a single time for all chunks
                    val remoteFileName by lazy { remoteName.string() }
                    (0L until chunksCount).forEach { chunkIndex ->
                        FileChunksRepository.insertFileChunk(
                            this.path,
                            remoteFileName,
                            chunkIndex
                        )
                    }
                }
            }
        }
    }

}
