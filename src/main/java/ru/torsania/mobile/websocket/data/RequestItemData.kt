/*
 * Request for one message: patient and method are reassignable, message id fixed.
 */
package ru.torsania.mobile.websocket.data

data class RequestItemData(
    override var patientId: Long,
    override var method: String,
    override val messageId: Long
) : MessageRequestable
