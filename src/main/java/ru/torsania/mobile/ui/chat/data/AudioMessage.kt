/*
 * Chat audio message: media id, sent flag and optional timestamp.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.Date

data class AudioMessage(
    val mediaId: Long,
    val isSent: Boolean,
    override var datetime: Date? = null
) : Messageable
