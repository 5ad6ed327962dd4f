/*
 * Chat entry holding plain text and an optional visitId link.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.Date

data class SystemMessage(
    val text: String,
    val visitId: Long? = null,

    override var datetime: Date? = null
) : Messageable
