/*
 * Uploads a local file to the server in 5 MiB chunks and then calls a completion endpoint. Each
 * chunk is read by offset through a RandomAccessFile and sent with a Content-Range header built by
 * formatRangeHeader. sendMedia takes its chunk list from MediaChunksRepository and addresses the
 * server by examDataId. sendFile first asks the server for a remote name, then takes its chunks
 * from FileChunksRepository. Every chunk the server accepts is marked completed in its repository,
 * and a 409 answer to the completion call also counts as success.
 */
package ru.torsania.mobile.ui.chat.repository

import java.io.File
import java.io.RandomAccessFile
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.MediaEntry
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.utils.FLog

class FileRepository {

    companion object {
        private val TAG = FileRepository::class.java.simpleName
        /**
         * Only these lowercase extensions match, so "JPG" or a path without an extension maps to
         * an empty string, which toMediaTypeOrNull turns into a null media type for chunk bodies.
         */
        fun contentType(type: String): String = when(type) {
            "jpg" -> "image/jpg"
            "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "mp3" -> "audio/mpeg"
            "aac" -> "audio/aac"
            "m4a" -> "audio/mp4"
            "wav" -> "audio/wav"
            "3gp" -> "video/3gpp"
            "mp4" -> "video/mp4"
            "mjpeg" -> "video/mjpeg"
            "gz" -> "application/gzip"
            "zip" -> "application/zip"
            else -> ""
        }
    }

    // Files are uploaded in chunks of 5 MiB (5242880 bytes)
    private fun formatRangeHeader(chunkNumber: Long, chunkSize: Int, totalSize: Long): String {
        // For chunk 2 of 1000480 bytes in an 11486240-byte file, from is 10485760 and to is
        // 11486239, giving "bytes 10485760-11486239/11486240".
        val from = chunkNumber * 5242880
        val to = from + chunkSize - 1
        return String.format(Locale.ROOT, "bytes %d-%d/%d", from, to, totalSize)
    }

    suspend fun sendMedia(media: MediaEntry): Boolean {
        // substringAfterLast returns the empty string when the path has no dot.
        val type = media.path?.substringAfterLast('.', "")
        val mimeType = type?.let { contentType(it) }

        val file = File(media.path)
        val ra = withContext(Dispatchers.IO) { RandomAccessFile(file, "r") }
        val mediaId = media.id

        // Without a media id, no chunks are sent and the method goes straight to the completion
        // call.
        if (mediaId != null) {
            var n = 0L
            val chunks = MediaChunksRepository.listMediaChunks(mediaId)
            // map is used only for its side effects, and because it is inline, the return inside
            // the lambda leaves sendMedia itself.
            chunks.map { chunk ->
                FLog.d(TAG, "Uploading chunk $mediaId ${chunk.number}")
                n = chunk.number
                val from = n * 5242880
                // A chunk is the last one when at most 5 MiB remains from its offset. In the
                // 11486240-byte example, chunk 0 reads a full 5242880 bytes and chunk 2 reads the
                // remaining 1000480.
                val isLast = ra.length() - from <= 5242880
                ra.seek(from)
                val chunkSize = if (isLast) (ra.length() - from).toInt() else 5242880
                val chunkData = ByteArray(chunkSize)
                ra.read(chunkData)
                val requestFile = chunkData.toRequestBody(mimeType?.toMediaTypeOrNull(), 0, chunkData.size)
                try {
                    val examDataId = media.examDataId
                    // A chunk whose media has no examDataId is skipped silently, neither sent nor
                    // treated as a failure.
                    if (examDataId != null) {
                        val r = App.getInstance().apiService.uploadMediaChunk(
                            mediaID = examDataId,
                            bytes = requestFile,
                            contentRange = formatRangeHeader(n, chunkSize, ra.length())
                        )
                        if (r.isSuccessful) {
                            FLog.d(TAG, "Chunk completed: ${chunk.id} ${chunk.mediaId} ${chunk.number}")
                            chunk.id?.let { chunkId ->
                                MediaChunksRepository.updateMediaChunkSetCompleted(chunkId)
                            }
                        } else {
                            // A rejected chunk is only logged, and the loop goes on with the next
                            // chunk without marking this one completed.
                            FLog.d(TAG, "Response code ${r.code()}")
                        }
                    }
                } catch (e: Exception) {
                    FLog.d(TAG, "Upload chunk error $e")
                    // The file is closed before the early return, and any later chunks are not
                    // attempted.
                    ra.close()
                    return false
                }
            }
        }
        ra.close()
        return try {
            val examDataId = media.examDataId
            // The completion call needs both a server id and a non-null MIME type, otherwise r is
            // null and the method returns false.
            val r = if (examDataId != null && mimeType != null) {
                App.getInstance().apiService.uploadMediaCompleted(
                    mediaID = examDataId,
                    contentType = mimeType,
                    name = file.name,
                    fps = media.fps.toString(),
                    deviceAddress = media.deviceAddress
                )
            }
            else null
            // A 409 response is accepted as success alongside any 2xx code.
            r != null && (r.isSuccessful || r.code() == 409)
        } catch (e: Exception) {
            FLog.d(TAG, "Upload completion error $e")
            false
        }
    }

    suspend fun sendFile(path: String): Boolean {
        val type = path.substringAfterLast('.', "")
        val mimeType = contentType(type)
        // The extension is sent with a leading dot, and the response body text becomes the remote
        // name used by every chunk upload and by the completion call.
        val r = App.getInstance().apiService.uploadUserLogCreate("." + type)
        if (!r.isSuccessful) return false
        val remoteRefPath = r.body()?.string() ?: return false
        val file = File(path)
        val ra = withContext(Dispatchers.IO) { RandomAccessFile(file, "r") }
        val chunks = FileChunksRepository.listFileChunks(path)

        var n = 0L
        chunks.map { chunk ->
            FLog.d(TAG, "Uploading chunk $path ${chunk.number}")
            n = chunk.number
            val from = n * 5242880
            val isLast = ra.length() - from <= 5242880
            ra.seek(from)
            val chunkSize = if (isLast) (ra.length() - from).toInt() else 5242880
            val chunkData = ByteArray(chunkSize)
            ra.read(chunkData)
            val requestFile = chunkData.toRequestBody(mimeType.toMediaTypeOrNull(), 0, chunkData.size)
            try {
                val r = App.getInstance().apiService.uploadUserLogUploading(
                    name = remoteRefPath,
                    contentRange = formatRangeHeader(n, chunkSize, ra.length()),
                    bytes = requestFile
                )

                // Unlike in sendMedia, a rejected chunk here is neither logged nor marked, and the
                // loop simply moves on.
                if (r.isSuccessful) {
                    FLog.d(TAG, "Chunk completed: ${chunk.id} $path ${chunk.number}")
                    chunk.id?.let { chunkId ->
                        FileChunksRepository.updateFileChunkSetCompleted(chunkId)
                    }
                }
            } catch (e: Exception) {
                ra.close()
                return false
            }
        }
        ra.close()
        return try {
            val r = App.getInstance().apiService.uploadUserLogUploaded(
                contentType = mimeType,
                name = remoteRefPath
            )
            // As in sendMedia, a 409 response is treated as a successful completion.
            r.isSuccessful || r.code() == 409
        } catch (e: Exception) {
            false
        }
    }
}
