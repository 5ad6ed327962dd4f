/*
 * Holds one chat text message; id is nullable, while datetime and both patient fields stay mutable
 * after construction.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.Date

data class ItemMessage(
    val id: Long?,
    val text: String,
    val isOurs: Boolean,
    val isSent: Boolean = false,
    val isSeen: Boolean = false,

    override var datetime: Date? = null,
    var patientLabel: String? = null,
    var patientName: String? = null
) : Messageable
