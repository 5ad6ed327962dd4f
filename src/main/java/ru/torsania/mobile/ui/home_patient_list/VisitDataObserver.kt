/*
 * Suspends while each viewModel.data state updates the spinner, connection banner and list through
 * HomeVisitStateCollector.
 */
package ru.torsania.mobile.ui.home_patient_list

import ru.torsania.mobile.databinding.FragmentHomeBinding

internal suspend fun PatientListFragment.observeVisitData(binding: FragmentHomeBinding) {
    viewModel.data.collect(
        HomeVisitStateCollector(
            this,
            binding
        )
    )
}
