/*
 * Provides navigation directions for leaving the exam video screen. The private constructor blocks
 * instances, so callers use the companion functions.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

public class ExaminationVideoFragmentDirections private constructor() {
  public companion object {
    public fun navigationFromExamVideoToExamStart(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_from_exam_video_to_exam_start)

    /**
     * Delegates to the graph-wide action, so this screen shares that route instead of defining its
     * own.
     */
    public fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
