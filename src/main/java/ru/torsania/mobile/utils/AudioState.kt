/*
 * Recorder states, each published inside a Result: idle, streaming, the start and stop
 * transitions, and recording with the milliseconds left.
 */
package ru.torsania.mobile.utils

sealed class AudioState {
    data object StartRecording: AudioState()

    data object StopRecording: AudioState()

    data object StopRecordingByTimeUp: AudioState()

    data class Recording(val remaining: Long): AudioState()

    data object Streaming: AudioState()

    data object Initial: AudioState()
}
