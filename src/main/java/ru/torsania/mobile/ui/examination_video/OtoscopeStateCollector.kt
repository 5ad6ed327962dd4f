/*
 * A flow collector that passes each otoscope Result, success or failure, unchanged to the
 * fragment's view model.
 */
package ru.torsania.mobile.ui.examination_video

import kotlinx.coroutines.flow.FlowCollector
import ru.torsania.mobile.devices.OtoscopeState

internal class OtoscopeStateCollector(
    private val fragment: ExaminationVideoFragment,
) : FlowCollector<Result<OtoscopeState>> {
    override suspend fun emit(value: Result<OtoscopeState>) {
        // requireContext() throws if the fragment is detached when a value arrives.
        fragment.viewModel
            .receiveOtoscopeImages(fragment.requireContext(), value)
    }
}
