package ru.torsania.mobile.ui.chat

import android.app.Activity
import android.media.MediaRecorder
import java.io.File
import java.util.Date

object VoiceRecordManager {
    private var recorder: MediaRecorder? = null
    private lateinit var file: File
    private var recording = false

    /**
     * A second start while recording is ignored and keeps the current file.
     */
    fun startAudioRecord(activity: Activity) {
        if (recording) {
            return
        }
        recorder = MediaRecorder()

        // Millisecond timestamp keeps names unique, e.g. audio_1700000000000.m4a.
        val fileName = "audio_${Date().time}.m4a"
        file = File(activity.externalCacheDir, fileName)

        // The source, format, encoder and output file must be set in this order before prepare and
        // start.
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder?.setOutputFile(file.path)
        recorder?.prepare()
        recorder?.start()
        recording = true
    }

    /**
     * Returns null when nothing is recording or the recording holds no audio; otherwise the file of
     * the last started recording.
     */
    fun stopAudioRecord(): File? {
        if (!recording) {
            return null
        }
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stop throws when no audio data arrived yet; such a recording has nothing to send.
            return null
        } finally {
            recorder?.release()
            recorder = null
            recording = false
        }

        return file
    }

    fun getRecordingStatus(): Boolean {
        return recording
    }
}
