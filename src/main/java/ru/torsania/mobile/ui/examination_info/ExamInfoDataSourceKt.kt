/*
 * Rules keyed by an examination type's id: whether it may be cancelled, and how many of its points
 * are needed to complete it.
 */
@file:JvmName("ExamInfoDataSourceKt")

package ru.torsania.mobile.ui.examination_info

import ru.torsania.mobile.model.exam2.ExamTypesItem

fun ExamTypesItem.isCancelAllowed(): Boolean {
    return id != 2L
}

fun ExamTypesItem.getMinCountOfPointsToCompleteExam(): Int {
    val pointsSize = points?.size ?: 0
    return when {
        // For example, id 1 with 4 points gives 4 and with 9 points gives 6; other ids give 1, or
        // 0 when points is null or empty.
        id == 1L && pointsSize < 6 || id == 2L && pointsSize < 5 -> pointsSize
        id == 1L -> 6
        id == 2L -> 5
        else -> minOf(1, pointsSize)
    }
}
