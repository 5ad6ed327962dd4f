/*
 * Shows an alert with the exam-closed title, an empty message and an OK button that only dismisses
 * it; nothing shows if the builder returns null.
 */
package ru.torsania.mobile.ui.chat

import ru.torsania.mobile.R
import ru.torsania.mobile.utils.connection.DialogUtility

fun ChatFragment.showExamClosedDialog()
{
	DialogUtility.buildAlertDialog(
		requireActivity(),
		getString(R.string.exam_is_closed_title),
		"",
		getString(android.R.string.ok),
		{ _, _ -> })?.show()
}
