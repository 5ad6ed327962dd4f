/*
 * Exposes the navigation directions for the password change screen, with its only action forwarded
 * to the shared MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.password_change

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class PasswordChangeFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections = MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
