/*
 * Shows a snackbar saying whether auto-record is on or off, but only while the caller's permission
 * flag is true.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.android.material.snackbar.Snackbar

internal fun AudioExaminationPointsFragment.showAutoRecordSnackbar(
    autoRecordSnackbarCouldBeShownState: MutableState<Boolean>,
    isAutoRecordState: State<Boolean>,
    autoRecordOnText: String,
    autoRecordOffText: String
) {
    if (autoRecordSnackbarCouldBeShownState.value) {
        val snackbar = Snackbar.make(
            requireView(),
            if (isAutoRecordState.value) autoRecordOnText else autoRecordOffText,
            2000
        )
        snackbar.show()
    }
}
