package ru.torsania.mobile.ui.exam_result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Checked state is held by the caller. Tapping the box or its label only reports the requested
 * value, so the view changes only when the caller passes the new isChecked back in.
 */
@Composable
private fun CustomCheckBox(
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    title: String,
    onCheckedChanged: (Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChanged
        )
        Text(
            text = title, modifier = Modifier
                    .padding(start = 4.dp)
                    .clickable { onCheckedChanged(!isChecked) },
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            style = TextStyle(color = Color.Black)
        )
    }
}
