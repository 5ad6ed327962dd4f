/*
 * Holds the fields parsed from a '#'-separated tagged chat message.
 */
package ru.torsania.mobile.model.message

data class SpecialMessage(
    val typeMediaOrExam: Int?, // 0-обследование, 1-медиа
    val type: Long? = null,
    val id: Long? = null,
    val points: String? = null,
    val status: Int? = null
)
