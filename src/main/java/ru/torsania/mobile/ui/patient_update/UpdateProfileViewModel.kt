/*
 * Builds a patient record from edited profile fields and sends it to the remote repository in a
 * coroutine on the IO dispatcher, reporting progress through a LiveData of DataState. Callers
 * observe responseData. It first gets loading(true). On success it then gets data(true). If the
 * server returns no data, it gets the server message as an error, then loading(false). If an
 * exception is thrown, it gets that error instead.
 */
package ru.torsania.mobile.ui.patient_update

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torsania.mobile.data.model.Data
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.data.model.Profile
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.utils.DataState

class UpdateProfileViewModel : ViewModel() {
    val responseData = MutableLiveData<DataState<Boolean>>()
    private val repository = PatientRemoteRepository()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    fun updatePatient(
            patientId: Long,
            fullName: String,
            dateS: String,
            chronic: String? = null,
            allergy: String? = null,
            anamnesis: String?,
            gender: String?,
            weight: Double?,
            height: Double?
    ) {
        coroutineScope.launch {
            // postValue is required because this runs off the main thread, where LiveData.setValue
            // throws.
            responseData.postValue(DataState.loading(true))
            try {

                val data = Data(
                        fullName = fullName,
                        chronic = chronic,
                        allergy = allergy,
                        anamnesis = anamnesis,
                        birthDate = dateS,
                        height = height,
                        weight = weight,
                        gender = gender,
                )
                val patient = Patient(id = patientId, profile = Profile(data = data))
                val updateResponse = repository.updatePatient(patientId, patient)
                // Any non-null data payload counts as success, and return@launch skips the error
                // and loading(false) posts below.
                updateResponse.data
                        ?.let {
                            responseData.postValue(DataState.data(true))
                            return@launch
                        }
                // If both data and message are null, only loading(false) is posted, so observers
                // see no error state.
                updateResponse.message?.let {
                    responseData.postValue(DataState.error(it))
                }
                responseData.postValue(DataState.loading(false))
            } catch (ex: Exception) {
                // This path never posts loading(false), so the error is the last state observers
                // see.
                responseData.postValue(DataState.error(ex.toString()))
            }
        }
    }

}
