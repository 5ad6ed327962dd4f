/*
 * Navigation actions from the info fragment. Four of them are ActionOnlyNavDirections, one per
 * examination screen (video, text, image and audio points), built from navigation-graph action ids
 * and carrying no arguments. A fifth hands off to the global patient-to-start-examination action
 * in MobileNavigationDirections. The private constructor leaves the companion functions as the
 * only entry point.
 */
package ru.torsania.mobile.ui.examination_info

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections
import ru.torsania.mobile.R

class InfoFragmentDirections private constructor() {
    companion object {
        fun actionInfoFragmentToNavigationExaminationVideo(): NavDirections =
            ActionOnlyNavDirections(R.id.action_infoFragment_to_navigation_examination_video)

        fun actionInfoFragmentToNavigationExaminationText(): NavDirections =
            ActionOnlyNavDirections(R.id.action_infoFragment_to_navigation_examination_text)

        fun actionInfoFragmentToNavigationExaminationImage(): NavDirections =
            ActionOnlyNavDirections(R.id.action_infoFragment_to_navigation_examination_image)

        fun actionInfoFragmentToNavigationAudioPoints(): NavDirections =
            ActionOnlyNavDirections(R.id.action_infoFragment_to_navigation_audio_points)

        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
