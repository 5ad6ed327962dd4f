/*
 * Exception put into recordingState when starting the MicRecorder audio stream throws.
 */
package ru.torsania.mobile.utils

class AudioRecorderInitError(message: String) : Throwable(message)
