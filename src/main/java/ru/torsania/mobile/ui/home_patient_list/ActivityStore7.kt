package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Shares the activity store, so sibling fragments get the same instance.
 */
internal class ActivityStore7 (private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore { return (fragment.requireActivity().viewModelStore)
 }
}
