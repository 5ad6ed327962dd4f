/*
 * Draws a Material 3 checkbox next to HTML-formatted text whose links can be tapped, in one
 * padded, vertically centred row. The checked state is hoisted: the caller passes checked and
 * receives every change through onCheckedChange. The preview does this with a remembered state.
 */
package ru.torsania.mobile.ui.components

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ru.torsania.mobile.utils.extension.formatHtml

@Composable
fun CheckboxWithLink(
    modifier: Modifier = Modifier, text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit
) {
    val context = LocalContext.current

    Row(modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange
        )

        // A plain TextView renders the HTML text with clickable links
        AndroidView(factory = {
            TextView(context).apply {
                this.text = text.formatHtml()
                // Without this movement method, taps on links in the TextView would do nothing.
                movementMethod = LinkMovementMethod.getInstance()
            }
        })
    }
}

@Preview(showBackground = true)
@Composable
fun CheckboxWithLinkPreviews() {
    // remember keeps the state across recompositions, so each tap in the preview flips the box.
    var checked by remember { mutableStateOf(false) }

    CheckboxWithLink(
        text = "I have read",
        checked = checked,
        onCheckedChange = { checked = it },
    )
}
