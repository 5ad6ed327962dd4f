/*
 * Forwards each local-patient result, null included, to the fragment's handlePatientInfo, the same
 * handler that PatientInfoCollector feeds from patientData.
 */
package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.model.patient.PersonResponse

internal class LocalPatientInfoCollector(private val fragment: PatientListFragment) :
    FlowCollector<Result<PersonResponse>?> {
    override suspend fun emit(value: Result<PersonResponse>?) {
        fragment.handlePatientInfo(value)
    }
}
