/*
 * Counts down the auto-record delay in 100 ms ticks and writes the remaining milliseconds into a
 * Compose state.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.runtime.MutableLongState
import ru.torsania.mobile.utils.CountDownTimer

internal class AutoRecordCountDownTimer(
    delayMs: Long,
    private val autoRecordDelayOnTickState: MutableLongState,
    private val fragment: AudioExaminationPointsFragment
) : CountDownTimer(delayMs, 100L) {

    override fun onTick(millisUntilFinished: Long) {
        autoRecordDelayOnTickState.longValue = millisUntilFinished
    }

    override fun onFinish() {
        // Zeroing the state before notifying the view model means observers see a finished
        // countdown even if the final tick was skipped.
        autoRecordDelayOnTickState.longValue = 0L
        fragment.viewModel.handleOnDelayFinished()
    }
}
