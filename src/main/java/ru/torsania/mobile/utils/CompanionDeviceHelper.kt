/*
 * Lets the user pick a Wi-Fi device whose name matches a pattern through the companion device
 * chooser, and hands the chosen ScanResult back from a suspend call. The lifecycle observer
 * registers the result launcher in onCreate. For that reason the helper has to be built before the
 * activity is started, and getScanResult called only after onCreate. getScanResult stores its
 * continuation, which the launcher callback resumes with the chosen device, or onFailure resumes
 * with null. The association id and BSSID are kept so disconnect can dissociate by either one.
 */
package ru.torsania.mobile.utils

import android.companion.AssociationInfo
import android.companion.AssociationRequest
import android.companion.CompanionDeviceManager
import android.companion.WifiDeviceFilter
import android.content.Context
import android.content.IntentSender
import android.net.wifi.ScanResult

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.util.regex.Pattern

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class CompanionDeviceHelper(val context: ComponentActivity) {
    private val deviceManager: CompanionDeviceManager = context.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager

    /**
     * BSSID of the chosen device. It is overwritten on every chooser result, and becomes null when
     * the result carries no device.
     */
    var deviceMacAddress: String? = null
    /**
     * Holds the getScanResult call that is still waiting. It is cleared on cancellation, so a late
     * chooser result resumes nothing.
     */
    private var deviceFoundContinuation: CancellableContinuation<ScanResult?>? = null
    var associationId: Int? = null
    /**
     * Only onCreate does any work. The other overrides just call their super methods.
     */
    private var lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)

        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)

        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)

        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

        }

        override fun onCreate(owner: LifecycleOwner) {
            // registerForActivityResult must be called before the activity is STARTED, which is
            // why it runs in onCreate.
            launcher = context.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                val deviceToPair: ScanResult? =
                    result.data?.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE)
                FLog.d("Result: $result")
                deviceMacAddress = deviceToPair?.BSSID
                // Skips a second resume, for example after onFailure has already resumed with
                // null. Resuming a completed continuation throws.
                if (deviceFoundContinuation?.isCompleted == true) {
                    return@registerForActivityResult
                }
                deviceFoundContinuation?.resume(deviceToPair)
            }
        }
    }
    lateinit var launcher: ActivityResultLauncher<IntentSenderRequest>

    init {
        context.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Suspends until the chooser returns. It gives null when association fails or the chooser
     * returns no device.
     */
    suspend fun getScanResult(): ScanResult? {
        return suspendCancellableCoroutine { continuation ->
            deviceFoundContinuation = continuation

            val deviceFilter: WifiDeviceFilter = WifiDeviceFilter.Builder()
                // Match only Wi-Fi devices whose name matches the pattern.
                .setNamePattern(Pattern.compile("Otoscope-(.*)"))
                .build()

            val pairingRequest: AssociationRequest = AssociationRequest.Builder()
                // Find only devices that match this request filter.
                .addDeviceFilter(deviceFilter)
                .setSingleDevice(true)
                .build()

            // A null handler makes the callbacks run on the main thread, where launcher may be
            // used.
            deviceManager.associate(pairingRequest,
                object : CompanionDeviceManager.Callback() {
                    // Called when the association is pending. Launch the IntentSender so the user
                    // can select the device they want to pair with.
                    override fun onAssociationPending(intentSender: IntentSender) {
                        FLog.d("Pending")
                        // onAssociationPending and onDeviceFound both launch the same chooser.
                        // onDeviceFound is the older callback name.
                        launcher.launch(IntentSenderRequest.Builder(intentSender).build())
                    }

                    override fun onAssociationCreated(associationInfo: AssociationInfo) {
                        FLog.d("Created association " + associationInfo.id)
                        // Stores the id for disconnect only. The ScanResult still comes back
                        // through the launcher callback.
                        associationId = associationInfo.id
                    }

                    override fun onDeviceFound(intentSender: IntentSender) {
                        FLog.d("Found")
                        launcher.launch(IntentSenderRequest.Builder(intentSender).build())
                    }

                    override fun onFailure(error: CharSequence?) {
                        FLog.d("Failure: $error")
                        // The isActive guard keeps a failure that arrives after the chooser result
                        // or after cancellation from resuming twice.
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                    }
                },
                /* handler = */ null)

            continuation.invokeOnCancellation {
                deviceFoundContinuation = null
            }
        }
    }

    /**
     * Neither field is cleared afterwards, so calling this again repeats both dissociations. An
     * exception from dissociating by MAC is logged and swallowed.
     */
    fun disconnect() {
        if (associationId != null) {
            FLog.d("Dissociating $associationId")
            deviceManager.disassociate(associationId!!)
        }
        if (deviceMacAddress != null) {
            // For fallback
            try {
                FLog.d("Dissociating $deviceMacAddress")
                deviceManager.disassociate(deviceMacAddress!!)
            } catch (e: Exception) {
                FLog.d("Exception on dissociate: ${e.message}")
            }

        }
    }

}
