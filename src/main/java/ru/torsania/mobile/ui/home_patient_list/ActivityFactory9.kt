package ru.torsania.mobile.ui.home_patient_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The factory comes from the activity; requireActivity throws when the fragment is detached.
 */
internal class ActivityFactory9 (private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory { return (fragment.requireActivity().defaultViewModelProviderFactory)
 }
}
