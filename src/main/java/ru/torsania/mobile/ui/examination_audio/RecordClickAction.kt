/*
 * A click handler for a record row whose recording flag is fixed when the handler is built, not
 * read at click time; when that flag is false the record goes to playSound with the fragment's
 * Bluetooth recorder.
 */
package ru.torsania.mobile.ui.examination_audio

import ru.torsania.mobile.model.exam2.PointRecords

/**
 * Click on an earlier record of a point: plays it, or stops it when it is already playing. Ignored
 * while a recording is in progress.
 */
internal class RecordClickAction(
    private val isRecording: Boolean,
    private val fragment: AudioExaminationPointsFragment,
    private val record: PointRecords
) : () -> Unit {
    override fun invoke() {
        if (!isRecording) {
            fragment.viewModel.playSound(fragment.bluetoothAudioRecorder, record)
        }
    }
}
