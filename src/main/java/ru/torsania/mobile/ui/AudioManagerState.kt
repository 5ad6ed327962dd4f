package ru.torsania.mobile.ui

import android.app.Application
import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Activity-wide audio state: the list of audio devices (updated while the app is resumed) and
 * the requests to resume or stop the global stream and to show or hide its floating controls.
 */
class AudioManagerState(application: Application) : AndroidViewModel(application) {

    private val audioManager =
        application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val _devices = MutableLiveData<List<AudioDeviceInfo>>()
    val devices: LiveData<List<AudioDeviceInfo>> = _devices

    private val _resumeAudioStreamingLiveData = MutableLiveData<Boolean>()
    val resumeAudioStreamingLiveData: LiveData<Boolean> = _resumeAudioStreamingLiveData

    private val _showAudioStreamingButtonLiveData = MutableLiveData<Boolean>()
    val showAudioStreamingButtonLiveData: LiveData<Boolean> = _showAudioStreamingButtonLiveData

    private var isDeviceCallbackRegistered = false

    /**
     * Each added or removed device publishes the whole current list of input and output devices.
     */
    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            publishDevices()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            publishDevices()
        }
    }

    private fun publishDevices() {
        _devices.postValue(audioManager.getDevices(AudioManager.GET_DEVICES_ALL).toList())
    }

    /**
     * Starts watching audio devices; registering also reports the devices present now.
     */
    fun resumeAudio() {
        if (isDeviceCallbackRegistered) return
        audioManager.registerAudioDeviceCallback(deviceCallback, null)
        isDeviceCallbackRegistered = true
    }

    fun pauseAudio() {
        if (!isDeviceCallbackRegistered) return
        audioManager.unregisterAudioDeviceCallback(deviceCallback)
        isDeviceCallbackRegistered = false
    }

    fun resumeAudioStreaming(resume: Boolean) {
        _resumeAudioStreamingLiveData.value = resume
    }

    fun showAudioStreamingButton(show: Boolean) {
        _showAudioStreamingButtonLiveData.value = show
    }

    /**
     * Hides the floating sound button and loudness slider, for screens that run their own audio.
     */
    fun hideStreamAudioControls() {
        showAudioStreamingButton(false)
    }

    override fun onCleared() {
        pauseAudio()
        super.onCleared()
    }
}
