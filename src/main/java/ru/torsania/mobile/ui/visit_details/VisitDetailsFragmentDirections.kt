/*
 * Exposes the shared graph's patient-to-start-examination action under this fragment's name by
 * delegating to MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.visit_details

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

class VisitDetailsFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections = MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
