/*
 * Supplies the navigation actions this screen can take. Three actions are built from ids in the
 * generated R class, and one reuses the shared global action to the examination start screen.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

/**
 * The private constructor means the actions are only reached through the companion object, with no
 * instance.
 */
class AudioExaminationPointsFragmentDirections private constructor() {
  companion object {
    fun navigationFromExamAudioToExamStart(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_from_exam_audio_to_exam_start)

    fun navigationFromExamAudioToPatientDetails(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_from_exam_audio_to_patient_details)

    fun navigationFromExamAudioToVisits(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_from_exam_audio_to_visits)

    /**
     * Returns the global action from MobileNavigationDirections, so the same start-examination
     * action is available from this screen.
     */
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
