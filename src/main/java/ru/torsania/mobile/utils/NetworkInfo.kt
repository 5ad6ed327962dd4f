/*
 * Reads the capabilities of the active network and names each transport found, in the listed order
 * and joined by spaces, then appends " VALIDATED" when the system has validated the network.
 */
package ru.torsania.mobile.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import ru.torsania.mobile.app.App

/**
 * Describes the active network for the log header, e.g. "WIFI VALIDATED", or "NONE" without one.
 */
object NetworkInfo {
    fun currentNetwork(): String {
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        val transports = listOf(
            NetworkCapabilities.TRANSPORT_WIFI to "WIFI",
            NetworkCapabilities.TRANSPORT_CELLULAR to "CELLULAR",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ETHERNET",
            NetworkCapabilities.TRANSPORT_BLUETOOTH to "BLUETOOTH",
            NetworkCapabilities.TRANSPORT_VPN to "VPN"
        ).filter { caps.hasTransport(it.first) }.joinToString(" ") { it.second }
        val validated = if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) " VALIDATED" else ""
        // A network with both Wi-Fi and VPN transports gives "WIFI VPN"; one with none of the five
        // listed gives "OTHER", or "OTHER VALIDATED".
        return transports.ifEmpty { "OTHER" } + validated
    }
}
