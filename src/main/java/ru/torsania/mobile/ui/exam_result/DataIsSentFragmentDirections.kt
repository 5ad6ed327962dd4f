/*
 * Supplies NavDirections without arguments for the data-sent screen's actions, using the same
 * action ids that DataIsSentFragment passes directly to navigate. The start-examination action is
 * delegated to MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

/**
 * The private constructor means only the companion's factory functions are used.
 */
class DataIsSentFragmentDirections private constructor() {
    companion object {
        fun navigationFromDataSentToExamStart(): NavDirections =
            ActionOnlyNavDirections(R.id.navigation_from_data_sent_to_exam_start)

        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()

        fun navigationFromDataSentToPatientDetails(): NavDirections =
            ActionOnlyNavDirections(R.id.navigation_from_data_sent_to_patient_details)

        fun navigationFromDataSentToVisits(): NavDirections =
            ActionOnlyNavDirections(R.id.navigation_from_data_sent_to_visits)
    }
}
