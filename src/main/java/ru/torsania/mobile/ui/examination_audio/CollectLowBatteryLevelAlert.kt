/*
 * Shows a message dialog each time the battery view model's low-battery flag becomes true, then
 * clears the flag so that same value is not shown again.
 */
package ru.torsania.mobile.ui.examination_audio

import ru.torsania.mobile.R
import ru.torsania.mobile.utils.MessageDialog

/**
 * The return type is Nothing because this collect never returns normally, so the function ends
 * only through cancellation or an exception.
 */
internal suspend fun AudioExaminationPointsFragment.collectLowBatteryLevelAlert(): Nothing =
    batteryLevelCheckViewModel.showLowBatteryLevelAlertState.collect { show ->
        if (show) {
            MessageDialog.show(
                context = requireContext(),
                title = getString(R.string.low_battery_level_title),
                text = getString(R.string.low_battery_level_description),
                okButton = android.R.string.ok
            )
            batteryLevelCheckViewModel.invalidateLowBatteryLevelAlertState()
        }
    }
