/*
 * Supplies the NavDirections used to leave the first-run screen, one for each route, built through
 * a companion object that cannot be instantiated.
 */
package ru.torsania.mobile.ui.firstrun

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class FirstRunFragmentDirections private constructor() {
  companion object {
    fun navigationFirstrunToPatients(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_firstrun_to_patients)

    /**
     * This route is not defined here; it is delegated to the graph-wide
     * MobileNavigationDirections.
     */
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
