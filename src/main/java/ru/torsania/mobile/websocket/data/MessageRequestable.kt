/*
 * Request shape that adds a single message id to patient and method.
 */
package ru.torsania.mobile.websocket.data

interface MessageRequestable : Requestable {
    val messageId: Long
}
