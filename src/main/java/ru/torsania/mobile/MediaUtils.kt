/*
 * Builds the fixed 44-byte little-endian header that opens a PCM WAV file, and leaves both length
 * fields for the writer to fill in.
 */
package ru.torsania.mobile

import java.nio.ByteBuffer
import java.nio.ByteOrder

object MediaUtils {
    /**
     * The 44-byte RIFF/WAVE header of a PCM file with no samples yet: the RIFF size (offset 4) and
     * the data size (offset 40) describe an empty file, and the writer fills them in once the
     * length is known.
     */
    fun wavFileHeader(channels: Int, sampleRate: Int, byteRate: Int, bits: Int): ByteArray {
        // The puts fill exactly 44 bytes. 36 plus the data size gives the RIFF size, so 1000
        // sample bytes make 1036. Block align is channels × bits / 8, for example 2 × 16 / 8 = 4.
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray(Charsets.US_ASCII))
            .putInt(36)
            .put("WAVE".toByteArray(Charsets.US_ASCII))
            .put("fmt ".toByteArray(Charsets.US_ASCII))
            .putInt(16)
            .putShort(1)
            .putShort(channels.toShort())
            .putInt(sampleRate)
            .putInt(byteRate)
            .putShort((channels * bits / 8).toShort())
            .putShort(bits.toShort())
            .put("data".toByteArray(Charsets.US_ASCII))
            .putInt(0)
            .array()
    }
}
