/*
 * Builds navigation targets for the add-patient screen as NavDirections.
 */
package ru.torsania.mobile.ui.patient_add

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class AddPatientFragmentDirections private constructor() {
    companion object {
        /**
         * Carries only the action id, with no arguments.
         */
        fun actionNavigationAddPatientToNavigationHome(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_add_patient_to_navigation_home)

        /**
         * Delegates to the graph-wide action from MobileNavigationDirections.
         */
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
