/*
 * Holds the comment text for one numbered point, and is serializable so it can be passed between
 * screens.
 */
package ru.torsania.mobile.ui.exam_result

import java.io.Serializable

data class Comment(
    val pointNumber: Int,
    val comment: String
) : Serializable
