/*
 * Checks a patient identity number with the server and updates a locally created patient record.
 * Each outcome is published through its own state flow for the screen to observe, and the two
 * calls share no state.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import name.valery1707.kazPersonId.PersonIdUtils
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.patient.PersonResponse
import ru.torsania.mobile.repository.PatientRepository

class PatientConfirmViewModel : ViewModel() {

    /**
     * Null until the first check. After that it holds the latest lookup, and any exception from
     * the IO request is kept as a failure instead of being thrown.
     */
    val patientDataState = MutableStateFlow<Result<PersonResponse>?>(null)
    val localPatientUpdatedState = MutableStateFlow<ItemPatient?>(null)

    fun checkPatient(identity: String) {
        viewModelScope.launch {
            patientDataState.update {
                kotlin.runCatching {
                    withContext(Dispatchers.IO) {
                        App.getInstance()
                            .apiService
                            .checkPerson(identity)
                            .first()
                    }
                }
            }
        }
    }

    fun updateLocalPatient(itemPatient: ItemPatient) {
        viewModelScope.launch {
            val profileData = itemPatient.patient.profile?.data
            // The birth date is derived from the identity number. If it cannot be derived, 0L is
            // stored instead, and a missing identity, name or gender is stored as an empty string.
            val birthDate = PersonIdUtils.detectBirthDate(profileData?.identityNumber)
            PatientRepository.updateLocalCreatedPatient(
                id = itemPatient.patientLocalId,
                identityNumber = profileData?.identityNumber ?: "",
                name = itemPatient.patientFullName ?: "",
                gender = profileData?.gender?.lowercase() ?: "",
                birthDate = (birthDate?.time) ?: 0L,
                patientRemoteId = itemPatient.patientId,
                doctorId = itemPatient.patient.doctorId
            )
            // This is emitted only after the repository call returns, so observers see the item
            // once its record has been written.
            localPatientUpdatedState.update { itemPatient }
        }
    }
}
