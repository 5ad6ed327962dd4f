/*
 * Two Compose button composables. CustomButton draws a full-width colored tile with an optional
 * caption at the top, a centered icon or spinner, and an optional label below. CardButton draws a
 * small white card holding a gray icon, with an optional check toggle in its corner. Neither keeps
 * any state of its own: enabled, loading and checked flags all come from the caller on each
 * recomposition. Taps on the main surface go through safeClick, while CardButton's toggle has its
 * own clickable that calls onCheckedChanged.
 */
package ru.torsania.mobile.utils.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.torsania.mobile.R
import ru.torsania.mobile.utils.extension.safeClick

/**
 * The caller's modifier is applied first, followed by full width, the background and the tap
 * handler.
 */
@Composable
fun CustomButton(
    modifier: Modifier,
    title: String? = null,
    topTitle: String? = null,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    backgroundColor: Color,
    iconRes: Int,
    textColor: Int = R.color.colorWhite,
    tintColor: Int = R.color.colorWhite,
    onClick: () -> Unit
) {

    // Disabled buttons that are not loading are drawn in gray
    val textColorRes = if (!isEnabled && !isLoading) R.color.colorTextGray else textColor
    // Loading overrides the disabled gray. For example, isEnabled=false with isLoading=true keeps
    // the given textColor and tintColor.
    val tintColorRes = if (!isEnabled && !isLoading) R.color.colorTextGray else tintColor

    // The tap handler is attached even when the button is disabled. The isEnabled check inside it
    // decides whether onClick runs.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .safeClick { if (isEnabled) onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // Both this caption and the column are Box children, so the caption is drawn over the
        // centered content, pinned 5dp from the top.
        topTitle?.let {
            Text(
                text = topTitle,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .align(Alignment.TopCenter),
                style = TextStyle(
                    color = colorResource(textColorRes),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        // The column is centered in the Box and stacks the icon or spinner above the optional
        // title.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner uses the same 28dp size as the icon, so the layout does not shift
            // between states. It is always white and ignores tintColor.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(28.dp),
                    color = colorResource(R.color.colorWhite)
                )
            } else {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = "Microphone",
                    modifier = Modifier.size(28.dp),
                    tint = colorResource(tintColorRes)
                )
            }
            // The label is drawn only when title is non-null, with 5dp padding underneath.
            title?.let {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(bottom = 5.dp),
                    style = TextStyle(
                        color = colorResource(textColorRes),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}

@Composable
fun CardButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    showCheckBox: Boolean = false,
    isChecked: Boolean = false,
    onClick: () -> Unit,
    onCheckedChanged: () -> Unit = {}
) {
    // The card has a white container, 10dp rounded corners and 2dp elevation.
    Card(
        modifier = modifier
            .padding(5.dp)
            .safeClick { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = colorResource(R.color.colorWhite)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        // The outer Box lets the toggle overlay the icon box. The 18dp icon plus 7dp padding on
        // each side gives a 32dp square, and the 20dp toggle sits in its bottom-end corner.
        Box {
            Box(modifier = Modifier
                .wrapContentSize()
                .padding(7.dp)) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = "Play button",
                    modifier = Modifier.size(18.dp),
                    tint = colorResource(R.color.colorButtonGrayBold)
                )
            }
            // The image follows isChecked, so it only changes when the caller flips isChecked in
            // response to onCheckedChanged.
            if (showCheckBox) {
                Icon(
                    painter = painterResource((if (isChecked) R.drawable.ic_baseline_check_circle_24 else R.drawable.ic_oval)),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.BottomEnd)
                        .background(Color.Transparent, CircleShape)
                        .clip(CircleShape)
                        .clickable {
                            // Taps on the 20dp toggle are handled here instead of by the card's
                            // onClick.
                            onCheckedChanged()
                        },
                    tint = colorResource(R.color.color_fab_green)
                )
            }
        }
    }
}
