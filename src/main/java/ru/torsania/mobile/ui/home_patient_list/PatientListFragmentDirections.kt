/*
 * Builds the navigation directions for leaving the patient list screen. Each factory wraps a fixed
 * action id in an ActionOnlyNavDirections, so no arguments travel with the navigation. The
 * examination action comes from the shared MobileNavigationDirections instead of a local id.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class PatientListFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientListToNavigationPatientDetailsView(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_patient_list_to_navigation_patient_details_view)

    fun actionNavPatientListToRequestPermission(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_patient_list_to_request_permission)

    fun actionNavigationPatientListToAddPatient(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_patient_list_to_add_patient)


    /**
     * Delegates to the graph-level action, so this screen navigates through the same action id as
     * the other screens that use it.
     */
    fun actionNavigationPatientToStartExamination(): NavDirections =
      MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
