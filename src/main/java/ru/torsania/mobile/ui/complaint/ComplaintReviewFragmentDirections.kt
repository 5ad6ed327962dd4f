/*
 * Gives the review screen one navigation action by delegating to the shared action in
 * MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.complaint

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

public class ComplaintReviewFragmentDirections private constructor() {
  public companion object {
    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
