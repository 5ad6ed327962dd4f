/*
 * Chat message that keeps only nullable text and an optional timestamp.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.Date

data class InvalidMessage(
    val text: String?,
    override var datetime: Date? = null
) : Messageable
