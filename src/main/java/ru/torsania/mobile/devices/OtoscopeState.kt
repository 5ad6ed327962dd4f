/*
 * These are the device states Otoscope publishes; only Streaming carries data, a nullable bitmap.
 */
package ru.torsania.mobile.devices

import android.graphics.Bitmap

sealed class OtoscopeState {
    data class Streaming(val bitmap: Bitmap?) : OtoscopeState()
    data object Disconnected : OtoscopeState()
    data object Initial : OtoscopeState()
    data object StreamingStopped : OtoscopeState()
}
