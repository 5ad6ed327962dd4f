/*
 * Draws a point's title as one bold 12 sp Text, padded 8 dp at the sides and 4 dp above and below.
 * Its colour is read with colorResource from R.color.colorTextTitle, so it follows whatever value
 * the current configuration gives that resource.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.torsania.mobile.R

/**
 * The title of a point, drawn inside the title card over the point's image.
 */
@Composable
internal fun PointTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        style = TextStyle(
            color = colorResource(id = R.color.colorTextTitle),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    )
}
