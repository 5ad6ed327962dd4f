package ru.torsania.mobile.ui.examination_audio

private const val TEMP_FILE_NAME = "dnd-ausc"
private const val TEMP_FILE_EXTENSION = ".wav"
/**
 * Turns a delay in seconds into milliseconds, e.g. 3 becomes 3000.
 */
private const val AUTO_RECORD_DELAY_MULTIPLIER = 1000
private const val STATUS_CHANGE_DELAY = 500L
/**
 * Loudness is kept within -2..2.
 */
private const val MAX_LOUDNESS = 2
private const val MIN_LOUDNESS = -2
