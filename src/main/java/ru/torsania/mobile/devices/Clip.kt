/*
 * Holds a file together with its fps value, stored as a Double.
 */
package ru.torsania.mobile.devices

import java.io.File

data class Clip(
    val file: File,
    val fps: Double
)
