/*
 * Purpose passed to findOutputDevice, which only writes it into its log line.
 */
package ru.torsania.mobile.utils

enum class AvailableDeviceAccessType {
    TYPE_CHECK,
    TYPE_RECORDING,
    TYPE_PLAY_SOUND
}
