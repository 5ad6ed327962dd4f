/*
 * Exposes the start-examination action from MobileNavigationDirections, without arguments, for the
 * exam decision dialog.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class ExamDecisionDialogFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
