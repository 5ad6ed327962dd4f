/*
 * Shows an error dialog only for recorder init and I/O errors; any other throwable is ignored
 * here.
 */
package ru.torsania.mobile.ui.examination_audio

import ru.torsania.mobile.utils.AudioRecorderIOError
import ru.torsania.mobile.utils.AudioRecorderInitError

internal fun AudioExaminationPointsFragment.handleRecordingError(error: Throwable) {
    if (error is AudioRecorderInitError || error is AudioRecorderIOError) {
        showErrorDialog(error.message)
    }
}
