/*
 * Passes each patientData result, null included, to the fragment's handlePatientInfo; it behaves
 * identically to LocalPatientInfoCollector.
 */
package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.model.patient.PersonResponse

internal class PatientInfoCollector(private val fragment: PatientListFragment) :
    FlowCollector<Result<PersonResponse>?> {
    override suspend fun emit(value: Result<PersonResponse>?) {
        fragment.handlePatientInfo(value)
    }
}
