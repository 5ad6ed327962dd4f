/*
 * Builds platform alert dialogs in three variants without showing them, and logs each title and
 * message through FLog before returning. The two overloads taking a nullable Activity return null
 * when it is null, so callers must check before calling show(). The variant with a negative button
 * requires an Activity and always returns a dialog. Title and message are set only when non-null.
 */
package ru.torsania.mobile.utils.connection

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface

import ru.torsania.mobile.utils.FLog

object DialogUtility {
    fun buildAlertDialog(activity: Activity?, title: String?, message: String?): AlertDialog? {
        if (activity == null) return null
        val builder = AlertDialog.Builder(activity)
        // The empty handler still adds an OK button, and the framework dismisses the dialog on any
        // button press. This variant stays cancelable by back press or outside touch.
        builder.setPositiveButton(android.R.string.ok) { dialog, whichButton ->
            //Ok button
        }
        if (title != null) builder.setTitle(title)
        if (message != null) builder.setMessage(message)
        FLog.d("Dialog", "Alert $title $message")
        return builder.create()
    }

    fun buildAlertDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        positiveButtonText: String,
        positiveButtonListener: DialogInterface.OnClickListener
    ): Dialog? {
        if (activity == null) return null
        val builder = AlertDialog.Builder(
            activity
        )
        if (title != null) builder.setTitle(title)
        if (message != null) builder.setMessage(message)
        builder.setPositiveButton(positiveButtonText,
            positiveButtonListener)
        // Back press and outside touches do not dismiss this dialog, so the user leaves it through
        // the positive button.
        builder.setCancelable(false)
        FLog.d(
            "Dialog",
            "Alert (" + positiveButtonText + ")  " + title + " " + message
        )
        return builder.create()


    }

    fun buildAlertDialog(
        activity: Activity,
        title: String?,
        message: String?,
        positiveButtonText: String,
        positiveButtonListener: DialogInterface.OnClickListener,
        negativeButtonText: String?,
        negativeButtonListener: DialogInterface.OnClickListener?
    ): Dialog {
        val builder = AlertDialog.Builder(
            activity
        )
        builder.setCancelable(false)
        if (title != null) builder.setTitle(title)
        if (message != null) builder.setMessage(message)
        builder.setPositiveButton(positiveButtonText,
            positiveButtonListener)
        // A null text adds no negative button and ignores any listener passed. A text with a null
        // listener gives a button that only dismisses.
        if (negativeButtonText != null) builder.setNegativeButton(negativeButtonText,
            negativeButtonListener)
        FLog.d(
            "Dialog",
            "Alert ($positiveButtonText/$negativeButtonText) $title $message"
        )
        return builder.create()
    }
}
