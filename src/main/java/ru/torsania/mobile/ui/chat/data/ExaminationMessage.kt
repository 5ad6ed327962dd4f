/*
 * Chat message for an examination: title and description are required, while id, type, points,
 * status and time default to null.
 */
package ru.torsania.mobile.ui.chat.data

import java.util.ArrayList
import java.util.Date

data class ExaminationMessage(
    val title: String,
    val description: String,
    val examId: Long? = null,
    val examType: Long? = null,
    val points: ArrayList<Int>? = null,
    val status: Int? = null,
    override var datetime: Date? = null
) : Messageable
