/*
 * Gives the navigation actions that lead away from the exam result screen as NavDirections
 * objects. The private constructor leaves the companion functions as the only way to use it.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class ExaminationResultFragmentDirections private constructor() {
  companion object {
    /**
     * An action that carries only its destination id and no arguments.
     */
    public fun navigationFromExamResultToExamStart(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_from_exam_result_to_exam_start)

    /**
     * Hands back the shared action built by MobileNavigationDirections rather than defining one
     * here.
     */
    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
