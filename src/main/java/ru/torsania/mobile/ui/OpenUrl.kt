package ru.torsania.mobile.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in a viewer app. With openInApp the viewer is started in the app's own task, so
 * Back returns to the app; otherwise it opens in a task of its own.
 */
fun openUrl(context: Context, url: String, openInApp: Boolean = false) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (!openInApp) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
