/*
 * Gets the Wi-Fi system service and turns its broadcast-based scan into a suspend call.
 * getWifiScanResults registers a receiver, starts a scan and resumes with scanResults once the
 * results-available broadcast arrives. Cancelling the coroutine unregisters the receiver.
 */
package ru.torsania.mobile.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.collections.emptyList
import kotlin.coroutines.resume

fun Context.wifiManager(): WifiManager? {
    return (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
}

suspend fun Context.getWifiScanResults(): List<ScanResult> {
    // Without a Wi-Fi service the call returns an empty list and no scan is started.
    val wifiManager = wifiManager() ?: return emptyList()
    return suspendCancellableCoroutine { continuation ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                    // Unregistering before resuming stops any later broadcast from resuming the
                    // continuation a second time.
                    unregisterReceiver(this)
                    continuation.resume(wifiManager.scanResults)
                }
            }
        }

        continuation.invokeOnCancellation {
            unregisterReceiver(receiver)
        }

        val filter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(receiver, filter)

        // The return value of startScan is not checked, so the call stays suspended until a
        // results broadcast arrives or the coroutine is cancelled.
        wifiManager.startScan()
    }
}
