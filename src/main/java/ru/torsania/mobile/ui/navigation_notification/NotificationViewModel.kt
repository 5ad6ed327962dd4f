/*
 * Holds the list LiveData that NotificationFragment observes through subscribeToData, and starts
 * loading on a coroutine scope with the IO dispatcher that this instance creates itself.
 * getPatientList clears the cached items and then calls the remote repository's getPatientList on
 * that background scope.
 */
package ru.torsania.mobile.ui.navigation_notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.torsania.mobile.repository.PatientRemoteRepository

class NotificationViewModel : ViewModel() {
    private val repository = PatientRemoteRepository()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val items = arrayListOf<Any>()

    private val listLiveData = MutableLiveData<ArrayList<Any>>()

    fun subscribeToData(): MutableLiveData<ArrayList<Any>> {
        return listLiveData
    }

    fun getPatientList() {
        coroutineScope.launch {
            items.clear()
            repository.getPatientList()
        }
    }
}
