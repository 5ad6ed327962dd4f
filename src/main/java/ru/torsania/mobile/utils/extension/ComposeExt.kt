/*
 * Provides a click modifier that ignores repeat taps for half a second after each handled click.
 */
package ru.torsania.mobile.utils.extension

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.delay

@SuppressLint("UnnecessaryComposedModifier")
fun Modifier.safeClick(
    onClick: () -> Unit
): Modifier = composed(
    inspectorInfo = {
        name = "safeClick"
        value = onClick
    }
) {
    // Remembered per composition site, so each modified element keeps its own lock.
    var enabledAgain by remember { mutableStateOf(true) }
    // Re-enable clicks shortly after one has been handled
    LaunchedEffect(enabledAgain) {
        // The effect restarts whenever the flag changes, and only the false state schedules
        // re-enabling. Leaving composition cancels a pending delay.
        if (!enabledAgain) {
            delay(500)
            enabledAgain = true
        }
    }
    clickable(onClick = {
        if (enabledAgain) {
            enabledAgain = false
            onClick()
        }
    })
}
