package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Same activity factory lookup; it must run only while the fragment is attached.
 */
internal class ActivityFactory12 (private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory { return (fragment.requireActivity().defaultViewModelProviderFactory)
 }
}
