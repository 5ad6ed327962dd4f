/*
 * Reads the current volume, saves it through the user manager and hands it on, scaled, as playback
 * gain.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.runtime.State
import ru.torsania.mobile.app.App
import ru.torsania.mobile.utils.MicRecorder

internal fun AudioExaminationPointsFragment.applyVolume(volumeState: State<Int>) {
    val volume = volumeState.value
    App.instance.userManager.setVolume(volume)
    // A volume of 3 gives a gain of 3000.
    MicRecorder.setPlaybackGain(volume * 1000)
}
