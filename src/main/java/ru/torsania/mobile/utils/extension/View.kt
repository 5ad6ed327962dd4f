/*
 * Collects view and fragment helpers. They hide or show a view together with its enabled state,
 * route to the password screen matching whether a password exists, and turn HTML into text whose
 * links open through the app's own URL handler.
 */
package ru.torsania.mobile.utils.extension

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.openUrl

@SuppressLint("Range")
fun View.showAndEnable(show: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (show) View.VISIBLE else View.GONE
    isEnabled = show
}

fun Fragment.openPasswordPage() {
    if (App.instance.passwordManager.isCreated())
        navigate(R.id.navigation_enter_password)
    else
        navigate(R.id.navigation_create_password)
}

fun String.formatHtml(): Spannable {
    val textContent = SpannableStringBuilder()
    textContent.append(HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY))
    // Each URLSpan is swapped for a ClickableSpan over the same range, so taps go to openUrl
    // instead of the default link handling.
    textContent.getSpans(0, textContent.length, URLSpan::class.java)
        .forEach {
            val start = textContent.getSpanStart(it)
            val end = textContent.getSpanEnd(it)
            val link = it.url
            textContent.removeSpan(it)
            textContent.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openUrl(widget.context, link!!)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    return textContent
}
