/*
 * Connects the phone to an otoscope's Wi-Fi access point and tracks the link in connectionState.
 * connectToWifi picks one of three paths: a manual mode that adopts an existing Wi-Fi network, a
 * path for Android Q and later that asks ConnectivityManager for a network matching a
 * WifiNetworkSpecifier, or an older path that adds a WifiConfiguration through WifiManager. Both
 * automatic paths first get access-point data from scanForOtoscope, which prefers data saved in
 * userManager. Both also register networkCallback: its onAvailable stores the password choice that
 * worked, and its onLost and onUnavailable call disconnectWifi. Retries alternate between trying
 * with and without the password, and the request, network and network id live in the companion,
 * shared by all instances.
 */
package ru.torsania.mobile.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

import androidx.annotation.RequiresApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import ru.torsania.mobile.app.App
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.devices.OtoscopeState

class WifiUtility (private val applicationContext: Context){

    companion object {

        /**
         * Shared by every instance; holds the last request built by either automatic connect path
         * and passed to requestNetwork.
         */
        var networkRequest: NetworkRequest? = null
        /**
         * Set by onAvailable or connectToWifiDirectly and cleared on loss or unavailability;
         * onLost tears down only while it is non-null.
         */
        var otoscopeNetwork: Network? = null

        /**
         * Passphrase used for WPA2 when an attempt does not skip the password; onAvailable also
         * writes it into the saved otoscope data.
         */
        const val OTOSCOPE_PASS = "12345678"

        /**
         * Values held by connectionState; disconnectWifi acts only from STATUS_CONNECTED and
         * leaves STATUS_NOT_CONNECTED.
         */
        const val STATUS_NOT_CONNECTED = -1
        const val STATUS_CONNECTED = 1
        const val STATUS_DISCONNECTED = 0
        const val STATUS_UNAVAILABLE = 2

        const val TAG = "WIFI"

        /**
         * Network id on the legacy path; -1 means no configuration was added or found, and
         * disconnectFromWifi removes or disables this id.
         */
        var netId = -1

        /**
         * Returns true for an empty-string password on every call, true for a null password only
         * when firstTry is false, and false for a non-empty one. With a null password,
         * retrySkipPassword true (odd retry counts) uses the password and false (even counts)
         * skips it.
         */
        fun shouldSkipPassword(wifiData: WifiData, firstTry: Boolean) : Boolean {
            return (wifiData.password.isNullOrEmpty() && (!firstTry || wifiData.password?.isEmpty() == true))
        }
    }

    /**
     * Incremented on each automatic connectToWifi call and reset to 0 in onAvailable, so the
     * parity pattern restarts after a success.
     */
    var retryCount = 0
    var retrySkipPassword = false

    private val connectivityManager: ConnectivityManager =
        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val otoscopeBssidPrefixes = arrayOf("E8:AB:FB", "74:EE:2A", "66:5D:7F")
    private val LWBssidPrefixes = arrayOf("10:72:31", "C8:47:8C")

    /**
     * Both automatic paths register this with requestNetwork, and the disconnect helpers
     * unregister it; its handlers use connectionState, which is declared below but is read only
     * once a callback fires.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            FLog.d(
                TAG, "Otoscope connected $network")
            otoscopeNetwork = network

            // Stores the password choice that just succeeded: the passphrase if this attempt used
            // it, otherwise an empty string, which shouldSkipPassword then skips on every later
            // attempt.
            App.instance.userManager.getOtoscopeData()?.let {
                if (!shouldSkipPassword(it, retrySkipPassword)) {
                    FLog.d("Saving WiFi password")
                    it.password = OTOSCOPE_PASS
                }
                else {
                    FLog.d("Saving empty password")
                    it.password = ""
                }
                App.instance.userManager.setOtoscopeData(it)

            }

            retryCount = 0

            connectionState.value = STATUS_CONNECTED
        }

        override fun onLost(network: Network) {
            FLog.d(
                TAG, "onLost: Disconnected $network")
            // Guards against a second teardown when onUnavailable or an earlier onLost already
            // cleared the field; disconnectWifi is posted to the main dispatcher.
            if (otoscopeNetwork != null) {
                otoscopeNetwork = null
                CoroutineScope(Dispatchers.Main).launch {
                    disconnectWifi()
                }
            }
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            FLog.d(TAG, "onCapabilitiesChanged: $network $networkCapabilities")
        }

        // disconnectWifi runs first because it resets a STATUS_CONNECTED state to
        // STATUS_NOT_CONNECTED, and STATUS_UNAVAILABLE must be the final value.
        override fun onUnavailable() {
            FLog.d(TAG, "Otoscope unavailable")
            otoscopeNetwork = null
            CoroutineScope(Dispatchers.Main).launch {
                disconnectWifi()
                connectionState.value = STATUS_UNAVAILABLE
            }
        }
    }


    /**
     * Callers observe this to learn the outcome of the asynchronous connect paths.
     */
    val connectionState = MutableStateFlow(STATUS_NOT_CONNECTED)

    fun connectToWifi() {
        // Manual mode skips scanning and the retry counter entirely.
        if (Otoscope.isManualConnection) {
            connectToWifiDirectly()
        }
        else {
            // Odd counts make retrySkipPassword true and even counts false: count 1 gives true, 2
            // gives false, 3 gives true.
            retryCount++
            retrySkipPassword = (retryCount % 2) != 0

            FLog.d(TAG, "Retry count: $retryCount")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectToWifiAndroidQ()
            } else {
                connectToWifiAndroid()
            }
        }
    }

    /**
     * Saved data is returned whenever it exists, so a scan happens only before the first save; a
     * found access point is saved before it is returned, and null means nothing matched.
     */
    private suspend fun scanForOtoscope() : WifiData? {
        // Found saved data
        App.instance.userManager.getOtoscopeData()?.let {
            if (it.password == OTOSCOPE_PASS || it.password == "") {
                FLog.d("Using saved password data, password is '${it.password}'")
            }
            return it
        }

        // Matching compares the upper-cased BSSID with all five prefixes, but only on the plain
        // scan path; the companion-device result is taken as is.
        val searchBssidPrefixes = listOf(otoscopeBssidPrefixes[0], otoscopeBssidPrefixes[1],
            otoscopeBssidPrefixes[2], LWBssidPrefixes[0], LWBssidPrefixes[1])

        val result = if (App.instance.userManager.companionDeviceManagerSupported()) {
            App.instance.companionDeviceHelper.getScanResult()
        }
        else {
            val scanResults = App.instance.getWifiScanResults()
            scanResults.firstOrNull { result ->
                searchBssidPrefixes.any { pref ->
                    result.BSSID.uppercase().startsWith(pref)
                }
            }
        }

        FLog.d(TAG, "Result: $result")
        result?.let {
            // The password stays at WifiData's default unless one of the open-network checks below
            // sets it to an empty string.
            val wifiData = WifiData(ssid = it.SSID, bssid = it.BSSID)
            // On Android 13 and later, the access point's reported security types can mark it as
            // open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (it.securityTypes.contains(WifiInfo.SECURITY_TYPE_OPEN)) {
                    FLog.d("Network is open")
                    wifiData.password = ""
                }
            }

            // Devices with these prefixes expose an open network
            if (listOf(
                    otoscopeBssidPrefixes[1], otoscopeBssidPrefixes[2],
                    LWBssidPrefixes[0], LWBssidPrefixes[1]
                ).any { pref ->
                    it.BSSID.uppercase()
                        .startsWith(pref)
                }) {
                FLog.d("New otoscope, network is open")
                wifiData.password = ""
            }

            // Save scan data for later connections
            App.instance.userManager.setOtoscopeData(wifiData)

            return wifiData
        }

        return null
    }

    private fun connectToWifiAndroid() {
        // Runs on the main dispatcher; scanForOtoscope and the delay below suspend without
        // blocking the thread.
        CoroutineScope(Dispatchers.Main).launch {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            val otoscopeAccessPoint = scanForOtoscope()
            FLog.d(TAG, "Scan result: $otoscopeAccessPoint")

            if (otoscopeAccessPoint == null) {
                connectionState.value = STATUS_UNAVAILABLE
                return@launch
            }

            val wifiConfig = WifiConfiguration().apply {
                // WifiConfiguration expects the SSID and the passphrase wrapped in double quotes.
                SSID = String.format("\"%s\"", otoscopeAccessPoint.ssid)
                if (shouldSkipPassword(otoscopeAccessPoint, retrySkipPassword)) {
                    FLog.d("Retrying without password")
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                } else {
                    FLog.d("Retrying with password")
                    preSharedKey = String.format("\"%s\"", OTOSCOPE_PASS)
                }
            }

            // addNetwork returns -1 on failure, and the block below then looks for a saved entry
            // with the same quoted SSID.
            netId = wifiManager.addNetwork(wifiConfig)
            FLog.d(TAG, "Network added $netId")

            if (netId == -1) {
                val configuredNetworks = wifiManager.configuredNetworks
                val savedNetwork =
                    configuredNetworks.firstOrNull { it.SSID == "\"" + otoscopeAccessPoint.ssid + "\"" }
                FLog.d(TAG, "Network saved $savedNetwork")
                savedNetwork?.let {
                    netId = it.networkId
                }
            }

            // Any non-negative network id proceeds; -1 is treated as a failed add.
            if (netId >= 0) {
                // The old id is only logged: the current network is dropped, the target is enabled
                // with the others disabled, and a reconnect is requested.
                val oldNetId = wifiManager.connectionInfo.networkId
                val disconnected = wifiManager.disconnect()
                FLog.d(TAG, "Network $oldNetId disconnected: $disconnected")

                val iSEnabled = wifiManager.enableNetwork(netId, true)
                FLog.d(TAG, "Network enabled: $iSEnabled")
                wifiManager.reconnect()
                // Allows time to associate; success depends only on whether connectionInfo then
                // reports the same id, with no further retry here.
                delay(3000L)
                val wifiInfo: WifiInfo = wifiManager.connectionInfo
                FLog.d(TAG," wifiInfo.networkId  ${wifiInfo.networkId} || netId $netId")
                // The state becomes CONNECTED before the network request, so onAvailable later
                // only updates the saved password and the retry counter.
                if (wifiInfo.networkId == netId) {
                    connectionState.value = STATUS_CONNECTED

                    // Requests a Wi-Fi network without the internet capability, so the access
                    // point can be matched even though it offers no internet; networkCallback
                    // receives it.
                    val builder = NetworkRequest.Builder()
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

                    networkRequest = builder.build()
                    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                    FLog.d(TAG, "Request network $networkRequest")
                    connectivityManager.requestNetwork(networkRequest!!, networkCallback)
                }
                else {
                    FLog.d(TAG, "Unavailable")
                    connectionState.value = STATUS_UNAVAILABLE
                }
            } else {
                FLog.d(TAG, "Cannot add and Cannot find saved")
                connectionState.value = STATUS_UNAVAILABLE
                return@launch
            }
        }
    }

    /**
     * Acts only from STATUS_CONNECTED, so after the first teardown, later calls from onLost or
     * onUnavailable do nothing. An exception in any step is logged, and the state is still reset.
     */
    fun disconnectWifi() {
        FLog.d(TAG, "Disconnecting...")

        if (connectionState.value == STATUS_CONNECTED) {
            try {
                Otoscope.stopStream(Result.success(OtoscopeState.Disconnected))

                App.instance.companionDeviceHelper.disconnect()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    disconnectFromWifiQ()
                } else {
                    disconnectFromWifi()
                }
            }
            catch (e: Exception) {
                FLog.d(TAG, "Disconnect: $e")
            }

            connectionState.value = STATUS_NOT_CONNECTED
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun disconnectFromWifiQ() {
        // The manual path never registers networkCallback, so only automatic connections
        // unregister it, which also releases the requested network.
        if (!Otoscope.isManualConnection) {
            FLog.d(TAG, "Disconnect Q")
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    private fun disconnectFromWifi() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.disconnect()
        // A configuration that cannot be removed is disabled instead, and saveConfiguration
        // persists the change.
        if (!wifiManager.removeNetwork(netId))
            wifiManager.disableNetwork(netId)
        wifiManager.saveConfiguration()

        FLog.d(TAG, "Disconnect $otoscopeNetwork")
        // Unregistered here on every call, unlike on the Q path; an exception from it is caught in
        // disconnectWifi.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun connectToWifiAndroidQ() {
        CoroutineScope(Dispatchers.Main).launch {
            val otoscopeAccessPoint = scanForOtoscope()

            if (otoscopeAccessPoint != null) {
                // The specifier pins both the SSID and the BSSID, so only the exact access point
                // from scanForOtoscope matches.
                val networkSpecifierBuilder = WifiNetworkSpecifier.Builder()
                FLog.d(TAG, "SSID ${otoscopeAccessPoint.ssid}")
                networkSpecifierBuilder.setSsid(otoscopeAccessPoint.ssid)
                networkSpecifierBuilder.setBssid(MacAddress.fromString(otoscopeAccessPoint.bssid))
                // Without a passphrase the specifier describes an open network.
                if (!shouldSkipPassword(otoscopeAccessPoint, retrySkipPassword)) {
                    FLog.d("Retrying with password")
                    networkSpecifierBuilder.setWpa2Passphrase(OTOSCOPE_PASS)
                }
                else {
                    FLog.d("Retrying without password")
                }

                val networkSpecifier = networkSpecifierBuilder.build()

                // NetworkRequest
                val builder = NetworkRequest.Builder()
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(networkSpecifier)

                networkRequest = builder.build()

                applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                FLog.d(TAG, "connectToWifiAndroidQ. request network $networkRequest")
                connectivityManager.requestNetwork(networkRequest!!, networkCallback)
            }
            else {
                // No saved or scanned access point, so nothing is requested.
                connectionState.value = STATUS_UNAVAILABLE
            }
        }
    }

    /**
     * Adopts existing networks instead of joining one. Every network with Wi-Fi transport sets
     * otoscopeNetwork, so the last one listed wins, and if there is none the state stays
     * unchanged. No callback is registered here, which is why disconnectFromWifiQ skips
     * unregistering in manual mode.
     */
    private fun connectToWifiDirectly() {
        connectivityManager.allNetworks.forEach { network ->
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            capabilities?.let {
                if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    FLog.d(TAG, "Manual connection: active ${it}, ${connectivityManager.getLinkProperties(network)}")
                    otoscopeNetwork = network
                    connectionState.value = STATUS_CONNECTED
                }
            }
        }
    }

    /**
     * STATUS_UNAVAILABLE and STATUS_NOT_CONNECTED both give false.
     */
    fun isConnectedToWifi() : Boolean {
        return connectionState.value == STATUS_CONNECTED
    }
}
