/*
 * Connects a Bluetooth SCO microphone, streams its audio through MicRecorder, and can record that
 * stream to a file for a fixed time. checkDeviceConnections looks at the input and output devices
 * and the login state, then launches startAudioStreaming. That coroutine waits for SCO through
 * waitSCOConnect and then polls until streaming ends or SCO drops. A broadcast receiver writes
 * scoState, whose setter mirrors "connected" into state. recordingState carries a Result of
 * AudioState: startRecording starts a CountDownTimer that publishes Recording ticks, and when it
 * runs out it calls stopRecording, which sets the state back to Streaming.
 */
package ru.torsania.mobile.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO
import android.media.AudioDeviceInfo.TYPE_USB_DEVICE
import android.media.AudioDeviceInfo.TYPE_USB_HEADSET
import android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES
import android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET
import android.media.AudioManager
import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.app.isRunningOnEmulator

private const val STATUS_CHANGE_DELAY = 300L
const val VOLUME_MULTIPLIER = 1000

class BluetoothAudioRecorder : ViewModel() {

    /**
     * isRecording and isStreaming read value.getOrNull(), so while a failure is stored they both
     * report false, and checkDeviceConnections may start streaming again.
     */
    var recordingState = MutableStateFlow<Result<AudioState>>(Result.success(AudioState.Initial))

    /**
     * Null until a check runs. checkDeviceConnections resets it to null, then sets false when a
     * device is missing and true when already recording or streaming. The true update comes last,
     * so it wins.
     */
    private val _playbackState = MutableStateFlow<Result<Boolean>?>(null)
    val playbackState = _playbackState.asStateFlow()

    /**
     * True while the Bluetooth (SCO) microphone is connected.
     */
    private val _state = MutableStateFlow(false)
    val state = _state.asStateFlow()

    private val audioManager: AudioManager =
        App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var recordingTimer: CountDownTimer? = null
    private var recordingJob: Job? = null
    private var streamingJob: Job? = null

    private val filterSco = IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
    /**
     * A missing intent or extra gives 0, which is the value of SCO_AUDIO_STATE_DISCONNECTED, so it
     * is handled as a disconnect.
     */
    private val receiverSco = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            FLog.d(TAG, "SCO changed $intent")

            val ex = intent?.extras
            val state = ex?.getInt(AudioManager.EXTRA_SCO_AUDIO_STATE) ?: 0
            FLog.d(TAG, "SCO state: $state")

            when (state) {
                AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                    FLog.d(TAG, "SCO state connected")
                }

                AudioManager.SCO_AUDIO_STATE_CONNECTING -> {
                    FLog.d(TAG, "SCO state connecting")
                }

                AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                    FLog.d(TAG, "SCO state disconnected")
                    // This failure stays in place until something writes a new state. Streaming
                    // also watches the disconnected scoState stored below.
                    recordingState.update { Result.failure(Throwable(App.getInstance().getString(R.string.microphone_disconnected))) }
                }
            }

            // Written after the when for every broadcast, so the setter also sets state to false
            // while SCO is CONNECTING.
            scoState = state
        }
    }

    /**
     * Only the first SCO input counts, and null means no Bluetooth microphone.
     * checkDeviceConnections needs a non-null result to start streaming.
     */
    fun findInputDevice(): AudioDeviceInfo? =
        audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            .firstOrNull { it.type == TYPE_BLUETOOTH_SCO }

    fun findOutputDevice(type: AvailableDeviceAccessType): AudioDeviceInfo? {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        val availableTypes = devices.map { it.type }
        FLog.d("Available devices ${type.toString().lowercase()}: $availableTypes")

        val preferredTypes =
            listOf(TYPE_WIRED_HEADSET, TYPE_WIRED_HEADPHONES, TYPE_USB_DEVICE, TYPE_USB_HEADSET)
        // minOrNull picks the smallest numeric type constant among the preferred types present,
        // not the earliest entry in the list.
        val devicePriority = availableTypes.intersect(preferredTypes).minOrNull()

        return if (devicePriority != null) {
            // first cannot throw here, because devicePriority was taken from these same devices.
            devices.first { it.type == devicePriority }
        } else {
            null
        }
    }

    /**
     * The initializer writes the backing field without calling the setter, so the starting false
     * in _state has to match DISCONNECTED. Every later write goes through the setter.
     */
    private var scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED
        set(value) {
            field = value
            _state.update { value == AudioManager.SCO_AUDIO_STATE_CONNECTED }
        }

    /**
     * Returns at once on an emulator or when already connected, and in those cases the receiver is
     * not registered. Otherwise it polls once per second. With waitMillis 5000 it checks at 0 to 4
     * s and gives up at 5 s. A waitMillis of 0 or less still waits one full second before
     * returning false.
     */
    suspend fun waitSCOConnect(waitMillis: Int): Boolean {
        if (isRunningOnEmulator()) {
            scoState = AudioManager.SCO_AUDIO_STATE_CONNECTED
            FLog.d(TAG, "Manual connection")
            return true
        }

        if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            FLog.d(TAG, "Already connected")
            return true
        }
        App.getInstance().registerReceiver(receiverSco, filterSco)
        audioManager.startBluetoothSco()

        var duration = 0L
        val pause = 1000L

        while (true) {
            if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                return true
            }

            yield()
            delay(pause)
            duration += pause
            if (duration >= waitMillis && scoState != AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                return false
            }
        }
    }

    /**
     * The job is kept in streamingJob so stopStreamingAndDisconnect can cancel it. If SCO does not
     * connect within 5000 ms, the coroutine ends quietly and leaves the state at Initial.
     */
    fun startAudioStreaming(volume: Int) {
        streamingJob = viewModelScope.launch {
            recordingState.update { Result.success(AudioState.Initial) }
            FLog.d("Hub Prepare streaming")

            if (!waitSCOConnect(5000)) return@launch
            FLog.d("Hub Start streaming")

            // Any exception from starting the stream on the IO dispatcher becomes an
            // AudioRecorderInitError failure, and the coroutine stops before the gain is set.
            val started = withContext(Dispatchers.IO) {
                runCatching {
                    MicRecorder.startAudioStreaming(this@BluetoothAudioRecorder)
                }.onFailure {
                    recordingState.update {
                        Result.failure(
                            AudioRecorderInitError(
                                App.getInstance().applicationContext
                                    .getString(R.string.recorder_init_filed)
                            )
                        )
                    }
                }.isSuccess
            }
            if (!started) return@launch

            MicRecorder.setPlaybackGain(volume)
            FLog.d("Hub Streaming")
            recordingState.update { Result.success(AudioState.Streaming) }

            // Polls every 300 ms. If SCO drops, MicRecorder is stopped so that a later isStreaming
            // check can leave the loop and reset the state to Initial.
            while (true) {
                if (!MicRecorder.isStreaming()) {
                    FLog.d("Hub Stop streaming")
                    recordingTimer?.cancel()
                    recordingState.update { Result.success(AudioState.Initial) }
                    return@launch
                }

                if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    FLog.d("Hub Stop streaming: sco disconnected")
                    recordingTimer?.cancel()
                    MicRecorder.stopStreaming()
                }

                yield()
                delay(300)
            }
        }
    }

    /**
     * Order matters. stopRecording may set Streaming after its delay, so Initial is written after
     * it. scoState is forced to disconnected, which sets state to false. The receiver is removed
     * last, and a receiver that was never registered is ignored.
     */
    suspend fun stopStreamingAndDisconnect() {
        FLog.d("GlobalAudioStreaming Stopping and disconnect...")
        audioManager.stopBluetoothSco()
        stopRecording()
        MicRecorder.stopStreaming()
        scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED
        recordingState.update { Result.success(AudioState.Initial) }
        streamingJob?.cancel()

        try {
            App.getInstance().unregisterReceiver(receiverSco)
        } catch (_: IllegalArgumentException) {
            // пропускаем ошибку, если ресивер вдруг не был зарегистрирован в текущем жизненном цикле
        }

        FLog.d("GlobalAudioStreaming Stopped and disconnect")
    }

    /**
     * Keeps SCO and the receiver, and scoState is left as it is. The polling loop sees the stream
     * has stopped and resets the state to Initial.
     */
    suspend fun stopStreaming() {
        FLog.d("GlobalAudioStreaming Stopping...")
        stopRecording()
        MicRecorder.stopStreaming()

        FLog.d("GlobalAudioStreaming Stopped")
    }


    fun isRecordingOrStreaming(): Boolean {
        return isRecording() || isStreaming()
    }

    fun isRecording(): Boolean {
        return recordingState.value.getOrNull() is AudioState.Recording
    }

    fun isStreaming(): Boolean {
        return recordingState.value.getOrNull() is AudioState.Streaming
    }

    fun checkDeviceConnections(isOutputDeviceNotNeeded: Boolean = false) {
        // The stored volume is multiplied by 1000, so a stored 2 is passed on as 2000.
        val volume: Int = (App.getInstance().userManager.volume * 1000)
        val inputDevice = findInputDevice()
        val outputDevice = findOutputDevice(AvailableDeviceAccessType.TYPE_RECORDING)

        val isLoggedIn: Boolean = App.getInstance().userManager.isLoggedIn().value ?: false

        FLog.d(
            "GlobalAudioStreaming Check: InputDevice=${inputDevice != null} OutputDevice==" +
                    "${outputDevice != null}, isLoggedIn==$isLoggedIn, isAlreadyStreaming=${isRecordingOrStreaming()}"
        )

        _playbackState.update { null }

        // Streams only when logged in, the microphone is present, an output device is present or
        // not needed, and nothing is recording or streaming yet.
        if (isLoggedIn && (outputDevice != null || isOutputDeviceNotNeeded) && inputDevice != null && !isRecordingOrStreaming()) {
            startAudioStreaming(volume)
        }
        // A user with headphones but no Bluetooth microphone gets an IO error failure instead of
        // streaming.
        if (isLoggedIn && outputDevice != null && inputDevice == null) {
            recordingState.update { Result.failure(AudioRecorderIOError(App.getInstance().getString(R.string.microphone_disconnected))) }
        }

        if (outputDevice == null || inputDevice == null) {
            _playbackState.update { Result.success(false) }
        }

        if (isRecordingOrStreaming()) {
            _playbackState.update { Result.success(true) }
        }
    }

    /**
     * A new WAV file in the cache folder for a Bluetooth microphone recording.
     */
    fun getBluetoothAudioFilePath(): String =
        File.createTempFile("dnd-ausc", ".wav", App.getInstance().cacheDir).absolutePath

    /**
     * Does nothing unless already recording or streaming. After StartRecording it waits 300 ms,
     * then the timer ticks every 1000 ms. For 10000 ms, Recording shows about 10000, 9000 and so
     * on down, and at the end onFinish launches stopRecording with StopRecordingByTimeUp.
     */
    suspend fun startRecording(file: File, durationInMillis: Long) {
        FLog.d("AudioRecording Start=${isRecordingOrStreaming()}")
        if (isRecordingOrStreaming()) {
            FLog.d("AudioRecording Started")
            MicRecorder.startFileRecording(file)
            recordingState.update { Result.success(AudioState.StartRecording) }

            delay(300)
        } else {
            FLog.d("AudioRecording Started")
            return
        }

        recordingTimer = object : CountDownTimer(durationInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                recordingState.update { Result.success(AudioState.Recording(millisUntilFinished)) }
            }

            override fun onFinish() {
                FLog.d("AudioRecording finished by time up")
                viewModelScope.launch {
                    stopRecording(AudioState.StopRecordingByTimeUp)
                }
            }
        }

        recordingTimer?.start()
        FLog.d("AudioRecording Started")
    }

    /**
     * Returns early when MicRecorder is not recording, so a second call does nothing. The stop
     * state is published first and stays visible for 300 ms before the state goes back to
     * Streaming.
     */
    suspend fun stopRecording(audioState: AudioState = AudioState.StopRecording) {
        FLog.d("AudioRecording Stopping==${MicRecorder.isRecording()}")
        if (!MicRecorder.isRecording()) return

        recordingState.update { Result.success(audioState) }

        MicRecorder.stopFileRecording()
        recordingTimer?.cancel()
        recordingJob?.cancel()
        delay(300)
        recordingState.update { Result.success(AudioState.Streaming) }
        FLog.d("AudioRecording Stopped")
    }

    companion object {
        private const val TAG = "AudioRecorder"
    }
}
