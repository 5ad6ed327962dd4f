package ru.torsania.mobile.utils

/**
 * Levels above 30 get the first icon, 0 to 30 the second, and negatives an empty string.
 */
fun displayBatteryLevel(level: Int): String {
    if (level > 30) {
        return "\uD83D\uDD0B $level%"
    } else if (level > -1) {
        return "\uD83E\uDEAB $level%"
    }
    return ""
}

/**
 * The same text for a level held in an Int, e.g. a battery level state's value.
 */
@JvmName("displayBatteryLevelOf")
fun Int.displayBatteryLevel(): String = displayBatteryLevel(this)
