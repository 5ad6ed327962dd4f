/*
 * A ViewModel that reports patient operations through nullable Result state flows, where null
 * means no result yet or a request in progress. Creating it starts loading examination types in
 * the background. getPatientList fetches patients remotely, stores them locally and signals only
 * success or failure. checkPatientIdentity builds a local record when offline and otherwise asks
 * the server, while checkPatient always asks the server. Each call first clears the flow it
 * writes, so a new result is never confused with the previous one.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.patient.PersonResponse
import ru.torsania.mobile.repository.ExaminationTypeRepository
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.utils.FLog

class PatientListViewModel(
    val repository: PatientRemoteRepository
) : ViewModel() {

    /**
     * Outcome of getPatientList; it carries no data, only whether fetching and storing succeeded.
     */
    val data = MutableStateFlow<Result<Unit>?>(null)

    init {
        getAndStoreExamTypeItems()
    }

    private fun getAndStoreExamTypeItems() {
        viewModelScope.launch {
            ExaminationTypeRepository.getAndStoreExamTypeItems()
        }
    }

    val patientData = MutableStateFlow<Result<PersonResponse>?>(null)

    fun getPatientList() {
        data.value = null

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.getPatientList()
                // The failure's own throwable is passed on, and a generic Exception is used only
                // when the failure carries none.
                if (result.isFailure) {
                    val message = result.exceptionOrNull()?.message ?: "getPatientList error"
                    FLog.d(message)
                    data.value = Result.failure(result.exceptionOrNull() ?: Exception(message))
                    return@launch
                }

                // Patients are stored before success is set, so a success value means they were
                // written.
                PatientRepository.createOrUpdatePatients(result.getOrThrow())

                data.value = Result.success(Unit)
            } catch (e: Exception) {
                // Exceptions from storing or from getOrThrow also end up here as a failure.
                data.value = Result.failure(e)
            }
        }
    }

    val localPatientData = MutableStateFlow<Result<PersonResponse>?>(null)

    /**
     * Writes exactly one of two flows: localPatientData when offline, patientData when online,
     * leaving the other null.
     */
    fun checkPatientIdentity(patientName: String, identity: String) {
        patientData.value = null
        localPatientData.value = null

        viewModelScope.launch(Dispatchers.IO) {

            // Offline: build a local patient record instead of asking the server
            if ((App.instance.internetState.value).not()) {
                // The offline record puts the whole patientName into lastName, keeps identity as
                // iin and uses a fixed sexID of 3.
                localPatientData.value = Result.success(
                    PersonResponse(
                        firstName = "",
                        secondName = "",
                        lastName = patientName,
                        sexID = 3,
                        iin = identity
                    )
                )
                return@launch
            }

            try {
                val result = withContext(Dispatchers.IO) {
                    App.instance.apiService.checkPerson(identity).first()
                }

                patientData.value = Result.success(result)
            } catch (e: Throwable) {
                patientData.value = Result.failure(e)
            }
        }
    }

    val patientCheckData = MutableStateFlow<Result<PersonResponse>?>(null)

    fun checkPatient(identity: String) {
        patientCheckData.value = null

        // Runs on the default viewModelScope dispatcher; only the network call is moved to IO.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    App.instance.apiService.checkPerson(identity).first()
                }
                patientCheckData.value = Result.success(result)
            } catch (e: Throwable) {
                patientCheckData.value = Result.failure(e)
            }
        }
    }

    /**
     * Returns patientCheckData to null without starting a request.
     */
    fun resetPatientCheckData() {
        patientCheckData.value = null
    }
}
