/*
 * Starts a countdown before automatic recording when a delay is set. It cancels any timer the
 * fragment already holds before storing and starting the new one.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.startAutoRecordDelay(
    audioRecordDelayState: State<Long?>,
    fragment: AudioExaminationPointsFragment,
    autoRecordDelayOnTickState: MutableLongState,
) {
    val audioRecordDelay = audioRecordDelayState.value

    // A null delay, or one of 1 or less, starts nothing and leaves any existing timer as it is.
    if (audioRecordDelay != null && audioRecordDelay > 1) {
        fragment.autoRecordDelayCountDownTimer?.cancel()

        fragment.autoRecordDelayCountDownTimer = AutoRecordCountDownTimer(
            audioRecordDelay,
            autoRecordDelayOnTickState,
            fragment
        )

        fragment.autoRecordDelayCountDownTimer?.start()
    }
}
