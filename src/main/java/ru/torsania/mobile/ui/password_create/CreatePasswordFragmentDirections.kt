/*
 * Builds NavDirections for the create-password screen's actions. Most of them wrap a navigation
 * resource id in ActionOnlyNavDirections, which carries no arguments. The last one defers to the
 * shared MobileNavigationDirections. CreatePasswordFragment instead passes ids, and a Bundle where
 * arguments are needed, straight to navigate.
 */
package ru.torsania.mobile.ui.password_create

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class CreatePasswordFragmentDirections private constructor() {
  companion object {
    fun actionToLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionToLogin)

    fun actionToCreatePassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToCreatePassword)

    fun actionToEnterPassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToEnterPassword)

    fun actionNavigationCreatePasswordToNavigationUpdateProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_create_password_to_navigation_update_profile)

    fun actionNavigationCreatePasswordToNavigationHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_create_password_to_navigation_home)

    fun navigationToFirstrun(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_to_firstrun)

    /**
     * Returns the same directions as PasswordChangeFragmentDirections, since both delegate to the
     * shared MobileNavigationDirections.
     */
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
