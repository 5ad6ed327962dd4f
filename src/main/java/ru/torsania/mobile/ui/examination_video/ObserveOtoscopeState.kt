/*
 * Feeds every otoscope state result to the fragment's view model, suspending for as long as the
 * flow keeps emitting.
 */
package ru.torsania.mobile.ui.examination_video

import ru.torsania.mobile.devices.Otoscope

internal suspend fun observeOtoscopeState(fragment: ExaminationVideoFragment) {
    Otoscope.otoscopeState.collect(
        OtoscopeStateCollector(fragment)
    )
}
