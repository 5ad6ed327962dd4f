/*
 * Holds a network's SSID and BSSID; password is set later and is left out of data-class equality.
 */
package ru.torsania.mobile.utils

data class WifiData(
    val ssid: String,
    val bssid: String
) {
    var password: String? = null
}
