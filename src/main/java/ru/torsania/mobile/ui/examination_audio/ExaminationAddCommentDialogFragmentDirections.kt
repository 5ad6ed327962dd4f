/*
 * Provides this dialog's only navigation action, the shared global action to the examination start
 * screen.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class ExaminationAddCommentDialogFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
