/*
 * Chat entry pointing at media by mediaId, with a required isSent flag.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.Date

data class VideoMessage(
    val mediaId: Long,
    val isSent: Boolean,

    override var datetime: Date? = null
) : Messageable
