package ru.torsania.mobile.ui.examination_audio

/**
 * Pattern for minutes and seconds, e.g. 75 seconds shows as 01:15.
 */
private const val TIME_FORMAT = "mm:ss"
private const val DEFAULT_SNACKBAR_DURATION = 2000
/**
 * In milliseconds, so the battery warning stays 1000 ms longer than the default 2000.
 */
private const val BATTERY_LEVEL_SNACKBAR_DURATION = 3000
