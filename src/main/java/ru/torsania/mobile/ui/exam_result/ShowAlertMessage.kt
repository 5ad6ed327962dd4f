/*
 * Shows a short toast and then clears the alert state in the fragment's view model.
 */
package ru.torsania.mobile.ui.exam_result

import android.widget.Toast

suspend fun showAlertMessage(
    messageRes: Int?,
    fragment: ExaminationResultFragment,
    messageString: String
) {
    // A null messageRes skips both the toast and the reset; the toast shows messageString, not
    // messageRes.
    messageRes?.let {
        Toast.makeText(
            fragment.requireContext(),
            messageString,
            Toast.LENGTH_SHORT
        ).show()
        fragment.viewModel.resetAlertMessageState()
    }
}
