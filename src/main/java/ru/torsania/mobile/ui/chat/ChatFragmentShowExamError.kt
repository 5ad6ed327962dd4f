/*
 * Shows the exception's message in a long toast on the hosting activity.
 */
package ru.torsania.mobile.ui.chat

import android.widget.Toast

fun ChatFragment.showExamError(e: Exception)
{
	Toast.makeText(requireActivity(), e.message, Toast.LENGTH_LONG).show()
}
