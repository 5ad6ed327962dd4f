/*
 * Mutable adapter state for one position: the last-audio path and position default to null, and
 * both flags default to false.
 */
package ru.torsania.mobile.ui.examination_audio.state

data class AdapterViewState(
								var position: Int,
								var stateRecordingPage: Boolean,
								var isLastItem: Boolean = false,
								var lastFileAudioFilePath: String? = null,
								var isRecordAudio: Boolean = false,
								var lastFileAudioPosition: Int? = null
)
