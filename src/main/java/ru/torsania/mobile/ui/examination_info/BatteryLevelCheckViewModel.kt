/*
 * Once checkBatteryLevel is called, polls the chosen device's battery every 15 seconds and
 * publishes each reading to batteryLevelState. It raises showLowBatteryLevelAlertState when the
 * level first falls to 30, 20 or 10. batteryLevelCheckStep records which thresholds have already
 * fired, so each fires at most once per view model. The loop runs in viewModelScope.
 */
package ru.torsania.mobile.ui.examination_info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.torsania.mobile.app.App
import ru.torsania.mobile.devices.Otoscope

class BatteryLevelCheckViewModel(
) : ViewModel() {

    /**
     * Holds 100 until the first reading arrives.
     */
    val batteryLevelState = MutableStateFlow(100)
    val showLowBatteryLevelAlertState = MutableStateFlow(false)

    // Lowest threshold not yet alerted; each threshold raises the alert only once
    private var batteryLevelCheckStep = BATTERY_LEVEL_CHECK_STEP_3

    fun checkBatteryLevel(deviceType: DeviceType) {
        viewModelScope.launch {
            do {
                // For the otoscope the reading is its ADC status converted with toInt; otherwise
                // it is the headset's reported level.
                val batteryLevel = if (deviceType == DeviceType.OTOSCOPE) {
                    Otoscope.adcStatus.value.toInt()
                } else {
                    App.instance.btHeadset.batteryLevel
                }
                batteryLevelState.update { batteryLevel }
                // Readings of zero or less are still published but never raise an alert.
                if (batteryLevel > 0){
                    // The lowest threshold is tested first. A drop straight from 35 to 8 sets the
                    // step to none, so one alert covers all three thresholds.
                    if (batteryLevel <= BATTERY_LEVEL_10 && batteryLevelCheckStep >= BATTERY_LEVEL_CHECK_STEP_1) {
                        batteryLevelCheckStep = BATTERY_LEVEL_CHECK_STEP_NONE
                        showLowBatteryLevelAlertState.update { true }
                    }
                    else if (batteryLevel <= BATTERY_LEVEL_20 && batteryLevelCheckStep >= BATTERY_LEVEL_CHECK_STEP_2) {
                        batteryLevelCheckStep = BATTERY_LEVEL_CHECK_STEP_1
                        showLowBatteryLevelAlertState.update { true }
                    }
                    else if (batteryLevel <= BATTERY_LEVEL_30 && batteryLevelCheckStep >= BATTERY_LEVEL_CHECK_STEP_3) {
                        batteryLevelCheckStep = BATTERY_LEVEL_CHECK_STEP_2
                        showLowBatteryLevelAlertState.update { true }
                    }
                }
                // The pause is cancellable, so clearing the view model ends the loop here.
                delay(BATTERY_LEVEL_CHECK_DELAY)
            }
            while (true)
        }
    }

    /**
     * Only lowers the flag; thresholds already passed stay consumed.
     */
    fun invalidateLowBatteryLevelAlertState(){
        showLowBatteryLevelAlertState.update { false }
    }

    enum class DeviceType{
        OTOSCOPE,
        PHONENDOSCOPE
    }

}

private const val BATTERY_LEVEL_30 = 30
private const val BATTERY_LEVEL_20 = 20
private const val BATTERY_LEVEL_10 = 10

/**
 * Steps are compared with >=, so a higher step leaves more thresholds armed.
 */
private const val BATTERY_LEVEL_CHECK_STEP_NONE = 0
private const val BATTERY_LEVEL_CHECK_STEP_1 = 1
private const val BATTERY_LEVEL_CHECK_STEP_2 = 2
private const val BATTERY_LEVEL_CHECK_STEP_3 = 3

private const val BATTERY_LEVEL_CHECK_DELAY = 15000L
