/*
 * Plain request naming a patient and a method, with no message id.
 */
package ru.torsania.mobile.websocket.data

data class RequestData(
    override var patientId: Long,
    override var method: String
) : Requestable
