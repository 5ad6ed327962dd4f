/*
 * Creates PatientListViewModel reflectively, giving each instance a new PatientRemoteRepository.
 * Any other class falls through to the default create.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.torsania.mobile.repository.PatientRemoteRepository

class MainViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(PatientListViewModel::class.java)) {
            // Requires a public constructor taking exactly a PatientRemoteRepository, otherwise
            // getConstructor throws NoSuchMethodException.
            modelClass.getConstructor(PatientRemoteRepository::class.java)
                .newInstance(PatientRemoteRepository())
        } else {
            super.create(modelClass)
        }
    }
}
