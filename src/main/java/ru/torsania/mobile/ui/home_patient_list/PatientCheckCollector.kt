/*
 * Passes each patient-check result to the fragment's handlePatientCheck unchanged; a null value is
 * forwarded too, leaving its meaning to the handler.
 */
package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.model.patient.PersonResponse

internal class PatientCheckCollector(private val fragment: PatientListFragment) :
    FlowCollector<Result<PersonResponse>?> {
    override suspend fun emit(value: Result<PersonResponse>?) {
        fragment.handlePatientCheck(value)
    }
}
