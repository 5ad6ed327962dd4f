/*
 * Drives the home screen's refresh spinner and connection banner from each visit-loading result,
 * and reloads the shown list with the current search text once loading succeeds.
 */
package ru.torsania.mobile.ui.home_patient_list

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.app.App
import ru.torsania.mobile.databinding.FragmentHomeBinding

// A null state means loading is in progress
internal class HomeVisitStateCollector(
    private val fragment: PatientListFragment,
    private val binding: FragmentHomeBinding
) : FlowCollector<Result<Unit>?> {
    override suspend fun emit(value: Result<Unit>?) {
        if (value == null) {
            // Проверяем подключение к интернету
            fragment.showInternetConnectionError(!App.instance.internetState.value)
            // The banner shows only when the app's internet state is false, and the spinner stays
            // on until a non-null result arrives.
            binding.homeVisitSwipeToRefreshLayout.isRefreshing = true
        } else {
            binding.homeVisitSwipeToRefreshLayout.isRefreshing = false
            // On success the list is rebuilt using whatever text the search box holds at that
            // moment.
            if (value.isSuccess) {
                // Успешно загружаем пациентов
                fragment.refreshData(binding.searchBoxContainer.searchEditText.text.toString())
            } else {
                // Every failed load is reported as a connection error, whatever the failure's
                // actual cause.
                fragment.showInternetConnectionError(true)
            }
        }
    }
}
