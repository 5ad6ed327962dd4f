/*
 * Runs a step-by-step permission request flow for a screen and exposes its state as LiveData for
 * the UI to observe. initData builds the permission items for the running Android version, marks
 * each item checked when it is already granted, and publishes whether all of them are granted. The
 * UI then calls requestPermission, which takes the first unchecked item. It either emits that
 * item's permission string for a system request or, once the item has been denied MAX_DENY_COUNT
 * times, emits its title resource for a settings alert. The UI reports each result through
 * currentPermissionIsGranted, which updates the item and, on a grant, moves on to the next
 * unchecked one.
 */
package ru.torsania.mobile.ui.permission.view_model

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.permission.data.RequestPermissionItem
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.isPermissionGranted

/**
 * Number of denials of one permission allowed before requestPermission stops asking the system and
 * shows the settings alert instead; with 1, the first request after a single denial goes to the
 * alert.
 */
private const val MAX_DENY_COUNT = 1

class RequestPermissionViewModel : ViewModel() {

    /**
     * The items in this list are changed in place (isChecked, denyCount) and the same list is set
     * again, so observers see the changes.
     */
    private val _requestPermissionsItemsState: MutableLiveData<List<RequestPermissionItem>> =
        MutableLiveData()
    val requestPermissionItemsState: LiveData<List<RequestPermissionItem>> =
        _requestPermissionsItemsState

    /**
     * Holds the permission string requested last; currentPermissionIsGranted matches on it to find
     * which item a result belongs to.
     */
    private val _requestPermissionState: MutableLiveData<String> = MutableLiveData()
    val requestPermissionState: LiveData<String> = _requestPermissionState

    private val _allPermissionsGrantedState: MutableLiveData<Boolean> = MutableLiveData()
    val allPermissionsGrantedState: LiveData<Boolean> = _allPermissionsGrantedState

    /**
     * Title resource of the permission whose settings alert the UI should show.
     */
    private val _showSettingsAlertState: MutableLiveData<Int> = MutableLiveData()
    val showSettingsAlertState: MutableLiveData<Int> = _showSettingsAlertState

    fun initData(context: Context) {
        // Items are added in a fixed order: nearby Wi-Fi and notifications on API 33 and up,
        // Bluetooth connect and scan on API 31 and up, then location and audio on every version.
        // That order decides which permission is requested first.
        val permissionList = mutableListOf<RequestPermissionItem>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.addAll(
                listOf(
                    RequestPermissionItem(
                        titleRes = R.string.permission_nearby,
                        isChecked = Manifest.permission.NEARBY_WIFI_DEVICES.isPermissionGranted(context),
                        permission = Manifest.permission.NEARBY_WIFI_DEVICES
                    ),
                    RequestPermissionItem(
                        titleRes = R.string.permission_notification,
                        isChecked = Manifest.permission.POST_NOTIFICATIONS.isPermissionGranted(context),
                        permission = Manifest.permission.POST_NOTIFICATIONS
                    ),
                )
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.addAll(
                listOf(
                    RequestPermissionItem(
                        titleRes = R.string.permission_bluetooth,
                        isChecked = Manifest.permission.BLUETOOTH_CONNECT.isPermissionGranted(
                            context
                        ),
                        permission = Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    RequestPermissionItem(
                        titleRes = R.string.permission_bluetooth_scan,
                        isChecked = Manifest.permission.BLUETOOTH_SCAN.isPermissionGranted(context),
                        permission = Manifest.permission.BLUETOOTH_SCAN
                    ),
                )
            )
        }
        permissionList.addAll(
            listOf(
                RequestPermissionItem(
                    titleRes = R.string.permission_location,
                    isChecked = Manifest.permission.ACCESS_FINE_LOCATION.isPermissionGranted(context),
                    permission = Manifest.permission.ACCESS_FINE_LOCATION
                ),
                RequestPermissionItem(
                    titleRes = R.string.permission_record_audio,
                    isChecked = Manifest.permission.RECORD_AUDIO.isPermissionGranted(context),
                    permission = Manifest.permission.RECORD_AUDIO
                ),
            )
        )
        // On a device below API 31 only the location and audio items decide this flag.
        _allPermissionsGrantedState.value = permissionList.all { it.isChecked }
        _requestPermissionsItemsState.value = permissionList
    }

    /**
     * Example: location is unchecked with denyCount 0, so its string is emitted. After a denial
     * denyCount becomes 1, so the next call shows the settings alert and resets the count.
     */
    fun requestPermission() {
        val permission: RequestPermissionItem? = getNeededPermission()
        if (permission != null && permission.denyCount < MAX_DENY_COUNT) {
            _requestPermissionState.value = permission.permission
        } else if (permission != null && permission.denyCount >= MAX_DENY_COUNT) {
            // The reset means the call after the alert asks the system again instead of repeating
            // the alert.
            permission.denyCount = 0
            _showSettingsAlertState.value = permission.titleRes
        } else {
            // Reached when every item is checked, and also when initData has not run and the list
            // is still null.
            _allPermissionsGrantedState.value = true
        }
    }

    private fun getNeededPermission(): RequestPermissionItem? {
        // Takes the first unchecked item in list order, or null when the list is null or fully
        // checked.
        return _requestPermissionsItemsState.value?.firstOrNull { !it.isChecked }
    }

    /**
     * Takes the result of the last system request, which is the item whose string is in
     * requestPermissionState, and records it on that item.
     */
    fun currentPermissionIsGranted(isGranted: Boolean) {
        val permissionData = _requestPermissionsItemsState.value
        val currentPermission =
            permissionData?.firstOrNull { it.permission == _requestPermissionState.value }
        currentPermission?.isChecked = isGranted
        // Setting the same list instance again still notifies observers, so the UI redraws the
        // changed checkbox.
        permissionData?.let { _requestPermissionsItemsState.value = it }
        FLog.d("Permissions", "${currentPermission?.permission} permission granted: $isGranted")
        if (isGranted) {
            requestPermission()
        } else {
            // Only a refusal raises the count, and a later grant leaves it as it is.
            currentPermission?.let { it.denyCount++ }
        }
    }

}
