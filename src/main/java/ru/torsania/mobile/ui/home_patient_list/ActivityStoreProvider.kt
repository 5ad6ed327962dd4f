/*
 * Returns the host activity's ViewModelStore on each call, throwing if the fragment is not
 * attached.
 */
package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
