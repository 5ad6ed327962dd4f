/*
 * Exception put into recordingState when an output device is present but no Bluetooth microphone
 * is found.
 */
package ru.torsania.mobile.utils

class AudioRecorderIOError(message: String) : Throwable(message)
