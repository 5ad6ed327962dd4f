/*
 * Exposes one navigation action to the start-examination screen by delegating to
 * MobileNavigationDirections; the private constructor leaves only the companion function usable.
 */
package ru.torsania.mobile.ui.media_video_details

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

class MediaVideoFragmentDirections private constructor() {
    companion object {
        fun actionNavigationPatientToStartExamination(): NavDirections =
            MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
}
