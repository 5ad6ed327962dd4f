/*
 * Draws a 70dp circular button whose vertical gradient fill and centered icon are chosen from a
 * ClipVideoButtonState, and passes taps through safeClick to onClick. A preview shows both states
 * stacked in a column.
 */
package ru.torsania.mobile.design.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.torsania.mobile.design.GradientColors
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.extension.safeClick

@Composable
fun ClipVideoButton(
    modifier: Modifier = Modifier,
    state: ClipVideoButtonState,
    onClick: () -> Unit,
) {
    // Both vals have no initializer, so every when branch must assign both before they are read. A
    // new ClipVideoButtonState value therefore needs its own branch here, or the compiler rejects
    // the later reads.
    val gradient: List<Color>
    val clipIcon: Int

    when (state) {
        ClipVideoButtonState.INITIAL -> {
            gradient = GradientColors.gray
            clipIcon = R.drawable.ic_clip_video
        }

        // While clipping, the button turns orange and shows a stop icon instead of the clip icon.
        ClipVideoButtonState.CLIPPING -> {
            gradient = GradientColors.orange
            clipIcon = R.drawable.ic_stop
        }
    }

    // Background is drawn with its own CircleShape before clip, and clip comes before safeClick
    // so the touch area and ripple stay inside the circle rather than the square bounds.
    Box(
        modifier = modifier
            .background(
                brush = Brush.verticalGradient(gradient),
                shape = CircleShape
            )
            .size(70.dp)
            .clip(CircleShape)
            .safeClick { onClick() },
        contentAlignment = Alignment.TopStart,
    ) {
        // The image centers itself with align, overriding the Box's TopStart default. Its content
        // description stays the same in both states.
        Image(
            painterResource(clipIcon),
            "Clip video icon",
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewClipVideoButton() {
    Column {
        ClipVideoButton(
            state = ClipVideoButtonState.INITIAL,
            onClick = {}
        )
        // Leaves a 20dp gap so the two preview buttons do not touch.
        Spacer(Modifier.height(20.dp))
        ClipVideoButton(
            state = ClipVideoButtonState.CLIPPING,
            onClick = {}
        )
    }
}
