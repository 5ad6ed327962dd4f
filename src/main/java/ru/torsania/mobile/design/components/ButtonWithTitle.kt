/*
 * Draws a compact tappable tile with a 24dp icon above a one-line centered caption, inside an 8dp
 * rounded shape. When enable is false, the icon and the title turn gray500.
 */
package ru.torsania.mobile.design.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.torsania.mobile.design.Colors
import ru.torsania.mobile.design.DesignSystemTypography

@Composable
fun ButtonWithTitle(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    iconTintColor: Color = Colors.black900,
    title: String,
    textStyle: TextStyle = DesignSystemTypography.textCaption400Style,
    enable: Boolean = true,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(8.dp)
    // The clickable modifier is attached even when enable is false. In that case a tap reaches the
    // lambda but skips onClick, so the tile still takes touch input.
    val clickableModifier = Modifier.clickable(
        onClick = { if (enable) onClick() },
    )

    // The caller's modifier comes first, so its size and padding sit outside the rounded shape.
    // Clipping before the clickable modifier keeps the press indication inside the rounded
    // corners.
    Box(
        modifier = modifier
            .background(color = Colors.transparent, shape = shape)
            .clip(shape = shape)
            .then(clickableModifier),
        contentAlignment = Alignment.TopStart
    ) {
        // align(Center) takes precedence over the Box's TopStart alignment, so the content is
        // centered in whatever size the caller gives.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "Icon",
                modifier = Modifier.size(24.dp),
                tint = if (enable) iconTintColor else Colors.gray500
            )

            Spacer(Modifier.height(2.dp))

            // A long title stays on one line and ends in an ellipsis instead of growing the tile's
            // height.
            Text(
                text = title,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,

                style = when {
                    // When disabled, the text keeps the given style and only its color is
                    // replaced.
                    enable -> textStyle
                    else -> textStyle.copy(color = Colors.gray500)
                },
            )
        }
    }
}
