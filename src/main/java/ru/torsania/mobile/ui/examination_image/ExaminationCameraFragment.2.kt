package ru.torsania.mobile.ui.examination_image

/**
 * Milliseconds, so the exam duration ticks once per second.
 */
private const val EXAM_DURATION_INTERVAL = 1_000L
private const val BATTERY_LEVEL_SNACKBAR_DURATION = 3_000
