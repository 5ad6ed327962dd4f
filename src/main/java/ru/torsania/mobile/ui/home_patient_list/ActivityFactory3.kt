package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Yields the host activity's default factory, so view models are built as activity-scoped.
 */
internal class ActivityFactory3 (private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory { return (fragment.requireActivity().defaultViewModelProviderFactory)
 }
}
