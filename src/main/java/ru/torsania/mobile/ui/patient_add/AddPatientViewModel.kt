/*
 * Drives the add-patient screen by creating a patient on the server and mirroring it into the
 * local database, or by merging an edited local patient into an already confirmed one with the
 * same identity number without calling the server. createPatient is the entry point: it posts
 * loading, then either posts the merged confirmed patient, or hands the server-created patient to
 * createLocalPatient or updateLocalPatient, which post the stored item. Results reach the screen
 * through data as DataState values, while patientOnlyUpdated is set only on the merge path. All
 * work runs in viewModelScope and is published with postValue.
 */
package ru.torsania.mobile.ui.patient_add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.data.base.BaseProfileRequest
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.database.dto.PatientWithExams
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.home_patient_list.toItemPatient
import ru.torsania.mobile.utils.DataState
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class AddPatientViewModel : ViewModel() {

    private val repository = PatientRemoteRepository()

    /**
     * Carries the loading, error and result states of every operation here; clearDataState resets
     * it to loading(false).
     */
    val data: MutableLiveData<DataState<ItemPatient>> = MutableLiveData()

    /**
     * Set only when a local patient was merged into a confirmed one, so the screen can tell a
     * merge from a fresh creation.
     */
    val patientOnlyUpdated: MutableLiveData<ItemPatient> = MutableLiveData()

    fun createPatient(
        fullName: String,
        date: String,
        gender: String,
        identityNumber: String?,
        patientLocalId: Long? = null
    ) {
        viewModelScope.launch {
            data.postValue(DataState.loading(true))
            try {
                // The merge check runs only when a local id is given; without one the patient
                // always goes to the server.
                val confirmedPatient = if (patientLocalId != null) {
                    checkAndMergeWithConfirmedPatient(identityNumber, patientLocalId)
                } else {
                    FLog.d("Confirm patient: Patient patientLocalId is null")
                    null
                }

                // A successful merge skips the server call and posts the same item to both
                // LiveData values.
                if (confirmedPatient != null) {
                    this@AddPatientViewModel.patientOnlyUpdated.postValue(confirmedPatient)
                    this@AddPatientViewModel.data.postValue(DataState.data(confirmedPatient))
                    return@launch
                }

                val request = BaseDataRequest<PatientData>().apply {
                    this.data = PatientData(fullName = fullName, identityNumber = identityNumber, birthDate = date, gender = gender)
                }

                val profileRequest = BaseProfileRequest<BaseDataRequest<PatientData>>().apply {
                    this.profile = request
                }

                val responseCreatePatient = repository.createPatient(profileRequest)

                FLog.d("Confirm patient: Patient remotely created: $responseCreatePatient")

                val patient: Patient? = responseCreatePatient.data
                if (patient != null) {
                    val name: String = patient.profile?.data?.fullName?.trim() ?: "DEFAULT NAME"
                    // Falls back to the first letter of the entered name
                    val identifier = patient.profile?.data?.identityNumber?.trim()
                        ?: fullName.toCharArray()[0].toString()
                    // When no local id was passed, the item gets -1 as its local id.
                    val itemPatient = ItemPatient(
                        label = identifier,
                        patientFullName = name,
                        patientId = patient.id,
                        patientLocalId = patientLocalId ?: -1,
                        patient = patient
                    )

                    // A local id whose row can no longer be found is handled like a new patient,
                    // so a fresh row is inserted instead of updating a missing one.
                    if (patientLocalId == null || PatientRepository.getPatientById(patientLocalId) == null) {
                        // createLocalPatient launches its own coroutine, so this call returns
                        // before the row is written, and the result is posted from inside that
                        // coroutine.
                        createLocalPatient(itemPatient, patient.id)
                    } else {
                        updateLocalPatient(itemPatient, patient.id)
                    }
                } else {
                    // The server returned no patient: its message becomes an error state, or, with
                    // no message, loading is just switched off.
                    val message = responseCreatePatient.message
                    if (message != null) {
                        this@AddPatientViewModel.data.postValue(DataState.error(message))
                    } else {
                        this@AddPatientViewModel.data.postValue(DataState.loading(false))
                    }
                }
            } catch (e: java.lang.Exception) {
                // An exception without a message posts nothing, leaving data in the loading(true)
                // state set at the start.
                if (e.message != null) {
                    this@AddPatientViewModel.data.postValue(DataState.error(e.message!!))
                }
            }
        }
    }

    fun clearDataState() {
        data.postValue(DataState.loading(false))
    }

    /**
     * Moves the exams of the local patient to an already confirmed patient with the same
     * identity number and removes the local patient.
     */
    private suspend fun checkAndMergeWithConfirmedPatient(identityNumber: String?, patientLocalId: Long): ItemPatient? {
        if (!identityNumber.isNullOrEmpty()) {
            val patients = PatientRepository.searchByIdentityNumber(identityNumber)
            FLog.d("Confirm patient: Patient exist $patients")
            // Takes the first match whose entry is confirmed or has no confirmed flag; only an
            // explicit false is skipped, and a missing entry also counts as a match.
            val confirmedPatient: PatientWithExams? = patients.find { it.patientEntry?.isConfirmed != false }
            FLog.d("Confirm patient: Is patient confirmed=$confirmedPatient")

            if (confirmedPatient != null) {
                val localPatient = PatientRepository.getPatientByIdWithExams(patientLocalId)

                // Exams are moved to the confirmed patient's id and saved before the local patient
                // is removed, so they are not left pointing at a deleted row.
                localPatient?.examEntries?.forEach {
                    it.patientId = confirmedPatient.patientEntry?.id
                }
                localPatient?.examEntries?.let { ExaminationRepository.update(it) }

                localPatient?.patientEntry?.id?.let { PatientRepository.removePatient(it) }

                FLog.d("Confirm patient: Update confirmed patient data=$confirmedPatient || $localPatient")

                return confirmedPatient.patientEntry?.toItemPatient(0)
            }
        } else {
            FLog.d("Confirm patient: Patient not exist")
        }
        return null
    }

    private suspend fun updateLocalPatient(itemPatient: ItemPatient, remoteId: Long) {
        // Writes the profile returned by the server into the existing local row, with missing text
        // fields stored as empty strings and a missing or unparseable birth date stored as 0, then
        // reads the row back to build the posted item.
        val storedPatient = itemPatient.patientLocalId?.let {
            PatientRepository.updateLocalCreatedPatient(
                id = it,
                identityNumber = itemPatient.patient.profile?.data?.identityNumber ?: "",
                name = itemPatient.patientFullName ?: "",
                gender = itemPatient.patient.profile?.data?.gender ?: "",
                birthDate = itemPatient.patient.profile?.data?.birthDate?.let { b -> MyDateUtils.getDate(b)?.time }
                    ?: 0L,
                patientRemoteId = remoteId,
                doctorId = itemPatient.patient.doctorId
            )

            PatientRepository.getPatientById(id = it)
                ?.toItemPatient(0)
        }

        FLog.d("Confirm patient: Patient locally updated=$storedPatient")

        // storedPatient is null when the item has no local id or the row cannot be read back, and
        // that null is still posted as data.
        data.postValue(DataState.data(storedPatient))
    }

    /**
     * Inserts a local row from the server's profile using the same defaults as the update path,
     * stamps it with the current exam date-time, and posts the row as read back; remoteId ties it
     * to the server record.
     */
    fun createLocalPatient(itemPatient: ItemPatient, remoteId: Long? = null) {
        viewModelScope.launch {
            val patientId = PatientRepository.createPatient(
                name = itemPatient.patient.profile?.data?.fullName ?: "",
                birthDate = itemPatient.patient.profile?.data?.birthDate?.let { MyDateUtils.getDate(it)?.time }
                    ?: 0L,
                gender = itemPatient.patient.profile?.data?.gender ?: "",
                identityNumber = itemPatient.patient.profile?.data?.identityNumber ?: "",
                lastUpdatedDate = MyDateUtils.getDateTimeForExam(),
                doctorId = itemPatient.patient.doctorId,
                remoteId = remoteId
            )

            val createdPatient = PatientRepository.getPatientById(patientId)?.toItemPatient(0)

            FLog.d("Confirm patient: Patient locally created=$createdPatient")

            data.postValue(DataState.data(createdPatient))
        }

    }

    /**
     * Creates a local-only patient with birth date 0, empty gender and no doctor; the posted item
     * is built directly rather than read back, with remote id 0 and the new local id.
     */
    fun createLocalPatient(name: String, identityNumber: String) {
        viewModelScope.launch {
            val patientId = PatientRepository.createPatient(
                name = name,
                birthDate = 0L,
                gender = "",
                identityNumber = identityNumber,
                lastUpdatedDate = MyDateUtils.getDateTimeForExam(),
                doctorId = null
            )

            val item = ItemPatient(
                label = identityNumber.trim(),
                patientFullName = name,
                patientId = 0,
                patientLocalId = patientId,
                patient = Patient(
                    id = 0,
                )
            )
            data.postValue(DataState.data(item))
        }

    }
}
