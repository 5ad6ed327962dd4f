/*
 * Exposes the start-examination navigation action for this screen by delegating to the shared
 * navigation graph's directions.
 */
package ru.torsania.mobile.ui.examination_text

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class ExaminationTextFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
                MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
