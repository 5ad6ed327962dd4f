/*
 * Offers this screen's patient-to-examination action by delegating to MobileNavigationDirections;
 * the private constructor leaves only the companion function.
 */
package ru.torsania.mobile.ui.complaint

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class ComplaintFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections = MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
