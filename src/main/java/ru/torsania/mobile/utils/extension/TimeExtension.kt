/*
 * Formats milliseconds as mm:ss and drops hours, so 3,725,000 ms gives 02:05.
 */
package ru.torsania.mobile.utils.extension

import java.util.concurrent.TimeUnit

fun Long.formatToTime(): String {
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % 60
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this) % 60
    return String.format("%02d:%02d", minutes, seconds)
}
