/*
 * Writes audio byte chunks to a WAV file on a background thread. Producers put arrays on queue,
 * and the thread writes a header and then each chunk in order until it meets the shared empty
 * POISON_PILL array. It then patches the header's size fields from the real file length. stop()
 * sends that pill, and obtainBuffer and recycleBuffer share a pool so that written chunks can be
 * reused; isWriting turns false on stop or on a write error.
 */
package ru.torsania.mobile.utils

import android.util.Log
import ru.torsania.mobile.MediaUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Asynchronous wave file writer  */
class FileWriter(val file: File) {
    private var thread: Thread? = null
    val queue = LinkedBlockingQueue<ByteArray?>()
    private val bufferPool: ConcurrentLinkedQueue<ByteArray> = ConcurrentLinkedQueue<ByteArray>()

    @Volatile
    var isWriting: Boolean = true

    fun start() {
        this.thread = thread {
            try {
                FileOutputStream(this.file).use { out ->
                    out.write(
                        MediaUtils.wavFileHeader(
                            1, 44100, 88200, 16
                        )
                    )
                    while (true) {
                        // The 100 ms timeout only makes the loop wake and poll again; the loop
                        // ends only on the pill or an IOException.
                        val data: ByteArray? = this.queue.poll(100L, TimeUnit.MILLISECONDS)
                        if (data != null) {
                            if (data === POISON_PILL) {
                                break
                            }
                            out.write(data, 0, data.size)
                            this.recycleBuffer(data)
                        }
                    }
                }
                Log.d("FileWriter", "SIZE==" + this.file.length())
                // Called after use has closed the stream, so the length includes every chunk
                // written.
                this.updateHeaderInformation(this.file)
            } catch (e: IOException) {
                // On failure the pending chunks are dropped and the header is left unpatched.
                this.isWriting = false
                this.queue.clear()
                Log.e("FileWriter", "Writing failed", e)
            }
        }
    }

    fun stop() {
        this.isWriting = false
        this.queue.offer(POISON_PILL)
        // Waits at most 500 ms, so the thread may still be writing when stop returns.
        this.thread?.join(500)
    }

    fun recycleBuffer(buffer: ByteArray) {
        // Arrays over 16384 bytes, or beyond 100 pooled ones, are left to the garbage collector.
        if (buffer.size > FileWriter.Companion.MAX_BUFFER_SIZE) return
        if (bufferPool.size < FileWriter.Companion.MAX_POOL_SIZE) bufferPool.offer(buffer)
    }

    fun obtainBuffer(size: Int): ByteArray {
        while (true) {
            // Pooled arrays smaller than size are discarded, and the one returned may be longer
            // than requested.
            val buffer = bufferPool.poll() ?: break
            if (buffer.size >= size) return buffer
        }
        return ByteArray(size)
    }

    private fun updateHeaderInformation(file: File?) {
        val fileSize: Long = file?.length() ?: 0L
        // Example: a 1044-byte file stores 1036 (1044 − 8) at offset 4 and 1000 (1044 − 44) at offset 40,
        // both little-endian.
        if (fileSize <= FileWriter.Companion.WAV_FILE_HEADER_SIZE) return
        val contentSize: Long = fileSize - FileWriter.Companion.WAV_FILE_HEADER_SIZE
        RandomAccessFile(file, "rw").use { file1 ->
            file1.seek(4L)
            file1.write(uintToBytes((fileSize - 8).toUInt()), 0, 4)
            file1.seek(40L)
            file1.write(uintToBytes(contentSize.toUInt()), 0, 4)
        }
    }

    private fun uintToBytes(value: UInt): ByteArray {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value.toInt()).array()
    }

    companion object {
        private const val MAX_BUFFER_SIZE = 16384
        private const val MAX_POOL_SIZE = 100
        private val POISON_PILL = ByteArray(0)
        private const val WAV_FILE_HEADER_SIZE = 44
    }
}
