/*
 * Sealed queue progress states, where InProcess carries the count of items still left.
 */
package ru.torsania.mobile.api

sealed class QueueStatus {
    data object NotStarted : QueueStatus()
    data object Started : QueueStatus()
    data class InProcess(val leftCount: Int) : QueueStatus()
    data object Finished : QueueStatus()
}
