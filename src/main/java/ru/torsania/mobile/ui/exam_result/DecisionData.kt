/*
 * Carries a decision, its per-point comments and the exam ids. isSendData defaults to true.
 */
package ru.torsania.mobile.ui.exam_result

import java.io.Serializable

data class DecisionData(
    val decision: String?,
    val comments: List<Comment>,
    val examTypeId: Long,
    val examId: Long,
    val isSendData: Boolean = true
) : Serializable
