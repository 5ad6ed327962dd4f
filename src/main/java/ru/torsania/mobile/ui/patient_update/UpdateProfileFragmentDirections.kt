/*
 * Supplies navigation directions away from the profile-edit screen: a screen-specific action to
 * home and a start-examination action shared with the rest of the graph.
 */
package ru.torsania.mobile.ui.patient_update

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class UpdateProfileFragmentDirections private constructor() {
    companion object {
        fun actionPatientEditFragmentToNavigationHome(): NavDirections =
                ActionOnlyNavDirections(R.id.action_patient_edit_fragment_to_navigation_home)

        /**
         * Delegates to the graph-level directions, so this screen uses the same action ID as other
         * screens.
         */
        fun actionNavigationPatientToStartExamination(): NavDirections =
                MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
