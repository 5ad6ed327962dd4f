/*
 * Holds one audio loop as process-wide state. startAudioStreaming opens an AudioRecord and an
 * AudioTrack and starts a thread that reads microphone buffers, queues a raw copy to the
 * FileWriter when one is writing, applies the gain and writes the result to the player.
 * setPlaybackGain, startFileRecording and stopStreaming reach that thread through volatile fields.
 * File data only flows while streaming runs, and stopStreaming ends file recording too.
 */
package ru.torsania.mobile.utils

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Streams the Bluetooth SCO microphone (the stethoscope) to the wired or USB output with a
 * playback gain, and can write the same microphone signal to a WAV file meanwhile. The format is
 * the one FileWriter's header describes: mono, 44100 Hz, 16 bit.
 */
object MicRecorder {
    private const val TAG = "MicRecorder"
    private const val SAMPLE_RATE = 44100
    private const val CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO
    private const val CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO
    private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT

    private var recorder: AudioRecord? = null
    /**
     * Readable from outside but set only here, between startAudioStreaming and stopStreaming.
     */
    var player: AudioTrack? = null
        private set

    private var streamingThread: Thread? = null
    /**
     * Set by the caller's thread and by the loop on exit, and read by the loop on each pass.
     */
    @Volatile
    private var streaming = false

    @Volatile
    private var fileWriter: FileWriter? = null

    /**
     * Amplitude factor from the gain in millibels: 1000 mB (+10 dB) is about x3.16, -1000 mB about
     * x0.32.
     */
    @Volatile
    private var playbackGainFactor = 1.0f

    fun setPlaybackGain(gain: Int) {
        // Dividing mB by 100 gives dB, and dB divided by 20 gives the power of ten: 600 mB gives
        // 10^0.3, about 2.0, and 0 gives 1.0.
        playbackGainFactor = 10.0.pow(gain / 2000.0).toFloat()
        FLog.d(TAG, "Playback gain $gain mB (x$playbackGainFactor)")
    }

    /**
     * Opens the microphone on the recorder's Bluetooth input and the player on its output device
     * (when one is present), then pumps the sound between them on a thread of its own. Throws when
     * the microphone or the player can't be opened.
     */
    @SuppressLint("MissingPermission")
    fun startAudioStreaming(bluetoothAudioRecorder: BluetoothAudioRecorder) {
        // A second start while streaming opens nothing.
        if (streaming) return

        val inBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_IN, ENCODING)
        val outBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_OUT, ENCODING)

        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_IN, ENCODING, inBufferSize
        )
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release()
            throw IllegalStateException("Microphone could not be opened")
        }
        // Without a Bluetooth input the system's default routing stays.
        bluetoothAudioRecorder.findInputDevice()?.let { audioRecord.setPreferredDevice(it) }

        val audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(CHANNEL_OUT)
                    .setEncoding(ENCODING)
                    .build()
            )
            .setBufferSizeInBytes(outBufferSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        if (audioTrack.state != AudioTrack.STATE_INITIALIZED) {
            // Both objects are released before throwing, so a failed start holds no audio
            // resources.
            audioRecord.release()
            audioTrack.release()
            throw IllegalStateException("Player could not be opened")
        }
        bluetoothAudioRecorder.findOutputDevice(AvailableDeviceAccessType.TYPE_RECORDING)
            ?.let { audioTrack.setPreferredDevice(it) }

        // Stored before the thread starts so that stopStreaming can stop and release them.
        recorder = audioRecord
        player = audioTrack
        audioRecord.startRecording()
        audioTrack.play()
        streaming = true
        FLog.d(TAG, "Streaming started")

        streamingThread = thread(name = "MicRecorder") {
            // The minimum size is in bytes and each 16-bit sample takes two, so the buffer holds
            // half as many shorts.
            val buffer = ShortArray(inBufferSize / 2)
            val output = ShortArray(buffer.size)
            while (streaming) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                // A negative count is an AudioRecord error code, which ends the loop.
                if (read < 0) {
                    FLog.d(TAG, "Microphone read error $read")
                    break
                }
                if (read == 0) continue

                // The file keeps the microphone signal as it is; only what is heard gets the gain.
                fileWriter?.takeIf { it.isWriting }?.let { writer -> writer.queue.offer(toBytes(writer, buffer, read)) }

                // Read once per buffer, so a gain change takes effect from the next buffer.
                val factor = playbackGainFactor
                for (i in 0 until read) {
                    // Clamped to the 16-bit range: 20000 at x2.0 is 40000 and becomes 32767, and
                    // -20000 at x2.0 becomes -32768.
                    output[i] = (buffer[i] * factor).roundToInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                }
                // In stream mode this write blocks until the samples are queued, which paces the
                // loop to playback.
                audioTrack.write(output, 0, read)
            }
            // After a read error this makes isStreaming report false.
            streaming = false
        }
    }

    /**
     * Writes each sample low byte first, the little-endian order of WAV data: -2 (0xFFFE) becomes
     * 0xFE then 0xFF.
     */
    private fun toBytes(writer: FileWriter, samples: ShortArray, count: Int): ByteArray {
        val bytes = writer.obtainBuffer(count * 2)
        // A pooled buffer can be longer than needed, so a fresh one of the exact size is used then.
        val data = if (bytes.size == count * 2) bytes else ByteArray(count * 2)
        for (i in 0 until count) {
            val sample = samples[i].toInt()
            data[i * 2] = (sample and 0xFF).toByte()
            data[i * 2 + 1] = ((sample shr 8) and 0xFF).toByte()
        }
        return data
    }

    fun isStreaming(): Boolean = streaming

    /**
     * Ends any file recording, then stops and frees the microphone and the player.
     */
    fun stopStreaming() {
        stopFileRecording()
        streaming = false
        // Stopping the microphone first ends a read the thread may be waiting in.
        recorder?.let { runCatching { it.stop() } }
        // Waits at most 500 ms, then frees the microphone and the player either way.
        streamingThread?.join(500)
        streamingThread = null
        recorder?.release()
        recorder = null
        player?.let {
            // A failing stop does not keep the player from being released.
            runCatching { it.stop() }
            it.release()
        }
        player = null
        FLog.d(TAG, "Streaming stopped")
    }

    /**
     * Writes the streamed microphone sound to the WAV file until stopFileRecording.
     */
    fun startFileRecording(file: File) {
        // A recording already running is stopped first, so each file gets its own writer.
        stopFileRecording()
        val writer = FileWriter(file)
        writer.start()
        // Published only after start, so the loop never finds a writer that has not been started.
        fileWriter = writer
        FLog.d(TAG, "File recording started: ${file.name}")
    }

    /**
     * True from startFileRecording to stopFileRecording, whether or not streaming is running.
     */
    fun isRecording(): Boolean = fileWriter != null

    fun stopFileRecording() {
        val writer = fileWriter ?: return
        // Cleared before stop, so that the loop no longer picks up this writer for later buffers.
        fileWriter = null
        writer.stop()
        FLog.d(TAG, "File recording stopped: ${writer.file.name}")
    }
}
