/*
 * Gives the one argument-free navigation action for this graph as NavDirections, through a
 * companion on a class that cannot be instantiated.
 */
package ru.torsania.mobile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MobileNavigationDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_patient_to_start_examination)
    }
}
