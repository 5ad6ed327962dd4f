/*
 * Loads a patient's visits on an IO coroutine and publishes the result through LiveData. getData
 * first posts a loading state and resets isActive, then fetches the list from the app's API
 * service, converts each entry to ItemVisit, sorts newest first and posts a data or error state.
 * isActive turns true when any returned visit has status OPEN. The list is typed Any so a trailing
 * Boolean true can be appended when the patient's data needs updating.
 */
package ru.torsania.mobile.ui.visits

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.utils.DataState

class VisitsViewModel : ViewModel() {

    /**
     * Work runs off the main thread, which is why every update below uses postValue.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds ItemVisit entries sorted by start date, optionally followed by a Boolean true.
     */
    val data = MutableLiveData<DataState<ArrayList<Any>>>()

    val isActive: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getData(patient: ItemPatient?) {
        // A null patient leaves both LiveData values unchanged.
        patient ?: return
        data.postValue(DataState.loading(true))
        isActive.postValue(false)
        coroutineScope.launch {
            val arrayList = arrayListOf<Any>()
            try {
                // A patient id of zero or below skips the request, so the posted list holds at
                // most the update flag.
                if (patient.patientId > 0) {
                    val result = App.instance.apiService.getVisitList(
                        patientId = patient.patientId
                    )
                    if (result.isSuccessful) {
                        val sortedList = arrayListOf<ItemVisit>()
                        val unsortedList = arrayListOf<ItemVisit>()
                        result.body()?.forEach {
                            unsortedList.add(it.toItemVisit())
                            if (it.status == "OPEN")
                                isActive.postValue(true)
                        }
                        // sortedByDescending keeps the response order for visits with equal start
                        // dates.
                        sortedList.addAll(unsortedList.sortedByDescending { it.visit.startDate })
                        arrayList.addAll(sortedList)
                        data.postValue(DataState.data(data = arrayList))
                    } else {
                        data.postValue(DataState.error("HTTP ${result.code()} ${result.message()}"))
                        // Leaving here means no update flag is appended on an HTTP error.
                        return@launch
                    }
                }
                // When patient data needs updating, true is added after the visits and the list is
                // posted again, so observers can see it twice.
                if (patient.isPatientDataNeedToUpdate()) arrayList.add(true)
                data.postValue(DataState.data(data = arrayList))
            } catch (exception: Exception) {
                // Any exception, including one from conversion, becomes an error state holding its
                // toString text.
                data.postValue(DataState.error(exception.toString()))
            }
        }
    }
}
