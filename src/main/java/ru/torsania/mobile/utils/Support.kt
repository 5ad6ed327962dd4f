/*
 * Opens a support conversation, preferring Telegram, then WhatsApp, then e-mail. isAppAvailable
 * checks through the package manager whether a messenger is installed. openSupportChat uses that
 * check to pick a chat URL and opens it with a view intent, pinned to Telegram's package when
 * Telegram was chosen. With neither app installed, it sends a mailto intent, or shows a toast when
 * no app can handle it.
 */
package ru.torsania.mobile.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import ru.torsania.mobile.R

/**
 * True only when getPackageInfo finds the package; a null context or package manager, or any
 * exception such as the package not being found, gives false.
 */
private fun isAppAvailable(context: Context?, appName: String): Boolean{
    return if (context != null && context.packageManager != null) {
        try {
            context.packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) { false }
    } else false
}

fun openSupportChat(context: Context) {
    val supportNumber = context.getString(R.string.support_phone_number)
    val telegramPackage = "org.telegram.messenger"
    val whatsappPackage = "com.whatsapp"
    var isTelegram = false
    // Telegram wins when both apps are installed; an empty string marks that neither was found.
    val url = if (isAppAvailable(context, telegramPackage)) {
        isTelegram = true
        "https://t.me/$supportNumber"
    } else if (isAppAvailable(context, whatsappPackage)) "https://api.whatsapp.com/send?phone=$supportNumber"
    else ""
    if (url.isNotEmpty()) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (isTelegram) intent.setPackage(telegramPackage)
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } else {
        // No messenger installed: fall back to an e-mail client
        val intent = Intent(Intent.ACTION_SENDTO)
        val uri = Uri.parse(Uri.fromParts("mailto", context.getString(R.string.support_email), null).toString())
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no e-mail app, resolveActivity returns null and a toast is shown, because
        // startActivity would throw for an intent no app can handle.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        else Toast.makeText(context, context.getString(R.string.whatsapp_not_installed), Toast.LENGTH_LONG).show()
    }
}
