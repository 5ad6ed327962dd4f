/*
 * Launches a coroutine that animates the points grid to the requested index and then clears the
 * request in the view model, so the scroll is not repeated.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun AudioExaminationPointsFragment.launchScrollToSelectedPoint(
    coroutineScope: CoroutineScope,
    scrollToSelectedPointState: State<Int?>,
    pointsLazyGridState: LazyGridState
) {
    coroutineScope.launch {
        // The index is read inside the coroutine, so it is the value when the coroutine runs; null
        // means no scroll is pending.
        val index = scrollToSelectedPointState.value
        if (index != null) {
            pointsLazyGridState.animateScrollToItem(index)
            viewModel.resetScrollToSelectedPointState()
        }
    }
}
