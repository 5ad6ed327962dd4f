package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Uses the activity's default factory instead of the fragment's own.
 */
internal class ActivityFactory6 (private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory { return (fragment.requireActivity().defaultViewModelProviderFactory)
 }
}
