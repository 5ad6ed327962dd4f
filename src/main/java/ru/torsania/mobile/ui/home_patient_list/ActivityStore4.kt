package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Returns the activity's store, so the view model outlives this fragment.
 */
internal class ActivityStore4 (private val fragment: Fragment) : () -> ViewModelStore {
        /**
         * Throws IllegalStateException if called before attach or after detach.
         */
        override fun invoke(): ViewModelStore { return (fragment.requireActivity().viewModelStore)
 }
}
