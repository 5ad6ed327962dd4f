/*
 * Suspends while routing every patientCheckData emission to the fragment's patient-check handler.
 */
package ru.torsania.mobile.ui.home_patient_list

internal suspend fun PatientListFragment.observePatientCheck() {
    viewModel.patientCheckData.collect(PatientCheckCollector(this))
}
