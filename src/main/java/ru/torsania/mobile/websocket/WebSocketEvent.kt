/*
 * Closed set of socket events: connect, disconnect, acknowledgement, and single or batched
 * response messages keyed by patient id.
 */
package ru.torsania.mobile.websocket

import ru.torsania.mobile.model.message.ResponseMessage

sealed class WebSocketEvent {
    object WebSocketConnected : WebSocketEvent()

    object WebSocketDisconnected : WebSocketEvent()

    object WebSocketAckReceived : WebSocketEvent()

    data class MessageReceived(
        val patientId: Long,
        val message: ResponseMessage
    ) : WebSocketEvent()

    /**
     * The array field makes data-class equality and hashing compare by reference, not by contents.
     */
    data class MessageListReceived(
        val patientId: Long,
        val messageList: Array<ResponseMessage>
    ) : WebSocketEvent()
}
