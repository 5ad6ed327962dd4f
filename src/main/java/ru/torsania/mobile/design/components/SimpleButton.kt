/*
 * Draws a 54 dp tall, rounded, black Material 3 button showing a title, and by default ignores
 * taps that come 500 ms or less after the last accepted tap. The time of the last accepted tap is
 * remembered state, so the limit holds across recompositions.
 */
package ru.torsania.mobile.design.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import ru.torsania.mobile.design.Colors
import ru.torsania.mobile.design.DesignSystemTypography

@Composable
fun SimpleButton(
    modifier: Modifier = Modifier,
    title: String,
    textStyle: TextStyle = DesignSystemTypography.buttonTextStyle.copy(color = Colors.white),
    singleClick: Boolean = true,
    onClick: () -> Unit,
) {
    val debounceTime = 500L
    // Starting at zero means the first tap always passes, because the current time minus zero is
    // far above 500.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    val shape = RoundedCornerShape(8.dp)

    Button(
        modifier = modifier.height(54.dp),
        shape = shape,
        colors = ButtonDefaults.buttonColors().copy(containerColor = Colors.black900, contentColor = Colors.black900),
        onClick = remember(singleClick, onClick) {
            {
                if (singleClick) {
                    val currentTime = System.currentTimeMillis()
                    // The check is strictly greater-than, so with a last tap at 1000 a tap at 1500
                    // is dropped and one at 1501 passes. Only accepted taps reset the clock.
                    if (currentTime - lastClickTime > debounceTime) {
                        lastClickTime = currentTime
                        onClick()
                    }
                } else
                    onClick()
            }
        },
    ) {
        Text(title, style = textStyle)
    }

}
