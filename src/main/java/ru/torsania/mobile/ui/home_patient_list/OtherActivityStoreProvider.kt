/*
 * Behaves like ActivityStoreProvider: returns the host activity's ViewModelStore, throwing when
 * the fragment has no activity.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class OtherActivityStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
