/*
 * Exposes the one navigation action from the image details screen, the shared examination action
 * taken from MobileNavigationDirections.
 */
package ru.torsania.mobile.ui.media_image_details

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

class ImageDetailsFragmentDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections =
        MobileNavigationDirections.actionNavigationPatientToStartExamination()
  }
}
