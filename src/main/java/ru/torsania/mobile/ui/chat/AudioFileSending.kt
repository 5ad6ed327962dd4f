/*
 * Sends an audio file for the current patient through the view model as AUDIO media.
 */
package ru.torsania.mobile.ui.chat

import java.io.File

import ru.torsania.mobile.model.exam2.MediaTypeEnum

internal suspend fun ChatFragment.sendAudioFile(file: File) {
    viewModel.sendFile(
        patient.patientId,
        MediaTypeEnum.AUDIO.toString(),
        file,
        1L
    )
}
