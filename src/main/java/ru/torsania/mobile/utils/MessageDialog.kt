/*
 * Builds and shows the platform AlertDialog in one call; the title and message arrive as ready
 * strings, while the button text is a string resource.
 */
package ru.torsania.mobile.utils

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes

/**
 * A plain message with a title and one button that only closes it.
 */
object MessageDialog {
    fun show(context: Context, title: String, text: String, @StringRes okButton: Int) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(okButton, null)
            .show()
    }
}
