/*
 * Exposes one navigation action toward starting an examination by delegating to the shared
 * navigation graph directions.
 */
package ru.torsania.mobile.ui.patient_details

import androidx.navigation.NavDirections

import ru.torsania.mobile.MobileNavigationDirections

class PatientDetailsViewDirections private constructor() {
  companion object {
    fun actionNavigationPatientToStartExamination(): NavDirections {
      return MobileNavigationDirections.actionNavigationPatientToStartExamination()
    }
  }
}
