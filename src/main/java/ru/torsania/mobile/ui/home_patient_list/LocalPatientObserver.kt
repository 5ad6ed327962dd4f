/*
 * Suspends while feeding every localPatientData emission to the fragment's patient-info handler.
 */
package ru.torsania.mobile.ui.home_patient_list

internal suspend fun PatientListFragment.observeLocalPatient() {
    viewModel.localPatientData.collect(LocalPatientInfoCollector(this))
}
