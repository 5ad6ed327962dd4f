/*
 * Supplies the directions from the login screen to home or to password entry. Each is an
 * argument-free ActionOnlyNavDirections over a fixed action id.
 */
package ru.torsania.mobile.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class LoginFragmentDirections private constructor() {
  companion object {
    fun actionNavigationNavigationToNavigationHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_navigation_to_navigation_home)

    fun actionNavigationNavigationToNavigationEnterPassword(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_navigation_to_navigation_enter_password)

    /**
     * Reuses the graph-wide examination action from MobileNavigationDirections instead of a
     * login-specific id.
     */
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
