/*
 * Exposes the navigation actions from the examination camera screen as NavDirections factories.
 * The first two wrap local action ids that take no arguments.
 */
package ru.torsania.mobile.ui.examination_image

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class ExaminationCameraFragmentDirections private constructor() {
    companion object {
        fun actionExaminationCameraToPatientList(): NavDirections =
            ActionOnlyNavDirections(R.id.action_examination_camera_to_patient_list)

        fun navigationFromExamCameraToExamStart(): NavDirections =
            ActionOnlyNavDirections(R.id.navigation_from_exam_camera_to_exam_start)

        /**
         * Delegates to the graph-wide directions instead of building a local
         * ActionOnlyNavDirections.
         */
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
