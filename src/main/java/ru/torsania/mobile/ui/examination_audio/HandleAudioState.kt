/*
 * Reacts to audio state changes by playing a start or stop sound through the Bluetooth recorder;
 * any other state is ignored.
 */
package ru.torsania.mobile.ui.examination_audio

import ru.torsania.mobile.R
import ru.torsania.mobile.utils.AudioState
import ru.torsania.mobile.utils.SoundPlayerHelper

internal fun AudioExaminationPointsFragment.handleAudioState(audioState: AudioState) {
    when (audioState) {
        is AudioState.StartRecording -> {
            // Each branch passes an empty lambda, so nothing extra happens in that callback.
            SoundPlayerHelper.playSound(bluetoothAudioRecorder, R.raw.recording_start) {}
        }

        is AudioState.StopRecording -> {
            SoundPlayerHelper.playSound(bluetoothAudioRecorder, R.raw.recording_stop) {}
        }

        is AudioState.StopRecordingByTimeUp -> {
            SoundPlayerHelper.playSound(bluetoothAudioRecorder, R.raw.recording_stop) {}
            // Only the time-up case also tells the view model to stop recording, passing true.
            viewModel.stopRecording(true)
        }

        else -> {}
    }
}
