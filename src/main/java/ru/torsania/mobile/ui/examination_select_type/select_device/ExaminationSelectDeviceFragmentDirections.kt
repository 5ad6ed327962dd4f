/*
 * Builds the NavDirections for the device-selection screen. Two local action IDs are wrapped in
 * ActionOnlyNavDirections, which carry no arguments. A third call hands off to the graph-wide
 * MobileNavigationDirections. The private constructor leaves the companion functions as the only
 * entry points.
 */
package ru.torsania.mobile.ui.examination_select_type.select_device

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class ExaminationSelectDeviceFragmentDirections private constructor() {
  public companion object {
    public fun actionNavigationExaminationSelectDeviceToSelectExam(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_examination_select_device_to_select_exam)

    public fun actionNavigationExaminationSelectDeviceToInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_examination_select_device_to_infoFragment)

    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
