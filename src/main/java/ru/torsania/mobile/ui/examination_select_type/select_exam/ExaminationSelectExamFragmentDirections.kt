/*
 * Supplies the navigation directions for the exam-selection screen. One action goes to the info
 * screen through its generated action id, and the other is handed to the app-wide navigation
 * directions.
 */
package ru.torsania.mobile.ui.examination_select_type.select_exam

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

public class ExaminationSelectExamFragmentDirections private constructor() {
  public companion object {
    public fun actionNavigationExaminationSelectExamToInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_examination_select_exam_to_infoFragment)

    /**
     * Delegates to the graph-level action, as the settings screen does, so both reach the same
     * start-examination destination.
     */
    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
