/*
 * Builds the navigation actions the visits screen can take; each companion function returns an
 * ActionOnlyNavDirections with a fixed action id and no arguments, except the last, which takes
 * its directions from MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.visits

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

/**
 * The private constructor leaves the companion's factory functions as the only way to use this
 * class.
 */
class VisitsFragmentDirections private constructor() {
    companion object {
        fun actionNavigationHomeToNavigationAddPatient(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_navigation_add_patient)

        fun actionNavigationHomeToNavigationDialog(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_navigation_dialog)

        fun actionNavigationHomeToPatientEditFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_patient_edit_fragment)

        fun actionNavigationHomeToNavigationExaminationDeviceSelect(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_navigation_examination_device_select)

        fun actionNavigationHomeToStartFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_startFragment)

        /**
         * This reuses the graph-wide action instead of naming a local action id, so its target is
         * set in MobileNavigationDirections.
         */
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
