/*
 * Gives the settings screen its start-examination action by delegating to the app-wide navigation
 * directions; it defines no action id of its own.
 */
package ru.torsania.mobile.ui.examination_settings

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

public class ExaminationSettingsFragmentDirections private constructor() {
  public companion object {
    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
