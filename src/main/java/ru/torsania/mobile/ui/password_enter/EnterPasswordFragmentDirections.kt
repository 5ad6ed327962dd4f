/*
 * Provides factory methods that wrap navigation actions from the enter-password screen in
 * NavDirections objects without arguments. Two methods build ActionOnlyNavDirections from action
 * ids, and one delegates to MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.password_enter

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class EnterPasswordFragmentDirections private constructor() {
  companion object {
    fun actionNavigationEnterPasswordToNavigationPatients(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_enter_password_to_navigation_patients)

    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()

    /**
     * It carries no arguments, unlike the patient bundle that navigateNext builds for this same
     * action.
     */
    fun actionNavigationEnterPasswordToNavigationUpdateProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_enter_password_to_navigation_update_profile)
  }
}
