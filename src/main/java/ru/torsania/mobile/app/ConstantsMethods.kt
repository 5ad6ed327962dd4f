/*
 * Holds string constants naming the message-loading and chat-message methods.
 */
package ru.torsania.mobile.app

object ConstantsMethods {
    const val LOAD_MESSAGES = "loadMessages"
    const val CREATE_MESSAGE = "chat"
}
