/*
 * Navigation action factories for the settings screen. Two return ActionOnlyNavDirections carrying
 * a fixed action id and no arguments. The third delegates to MobileNavigationDirections for the
 * start examination action. The private constructor leaves the companion functions as the only
 * entry point.
 */
package ru.torsania.mobile.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class SettingsFragmentDirections private constructor() {
  companion object {
    public fun actionNavigationSettingsToNavigationPasswordChange(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_settings_to_navigation_password_change)

    public fun actionNavigationSettingsToHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_settings_to_home)

    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
