/*
 * Holds the chat message list as untyped items, nullable and replaceable.
 */
package ru.torsania.mobile.ui.chat.state

data class ChatViewState(var messages: ArrayList<Any>? = null)
