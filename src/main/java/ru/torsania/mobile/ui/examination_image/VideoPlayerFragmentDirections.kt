/*
 * Gives this screen a navigation action that delegates to the matching action in the app-wide
 * navigation directions.
 */
package ru.torsania.mobile.ui.examination_image

import androidx.navigation.NavDirections
import ru.torsania.mobile.MobileNavigationDirections

class VideoPlayerFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
