/*
 * Both overloads go through InputMethodManager.hideSoftInputFromWindow with no flags; the activity
 * overload only supplies the window token of the focused view or of the decor view.
 */
package ru.torsania.mobile.utils

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of an activity.
 */
object KeyboardUtility {

    /**
     * Hides the keyboard opened for the focused view; with no focused view the window's decor view
     * is used.
     */
    fun hideKeyboard(activity: Activity) {
        val view: View = activity.currentFocus ?: activity.window.decorView
        hideKeyboard(activity, view.windowToken)
    }

    fun hideKeyboard(activity: Activity, windowToken: IBinder) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
