/*
 * Suspends while routing every patientData emission to the fragment's handlePatientInfo.
 */
package ru.torsania.mobile.ui.home_patient_list

internal suspend fun PatientListFragment.observePatient() {
    viewModel.patientData.collect(PatientInfoCollector(this))
}
