package ru.torsania.mobile.utils

private const val STATUS_CHANGE_DELAY = 300L
/**
 * Public scale factor for volume values; only the delay above is private to this file.
 */
const val VOLUME_MULTIPLIER = 1000
