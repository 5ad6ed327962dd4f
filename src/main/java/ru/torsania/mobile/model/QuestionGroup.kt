/*
 * Bundles checkable Question items under one group with a fixed id and position, and an editable
 * title, text value and string map.
 */
package ru.torsania.mobile.model

import java.util.HashMap

data class QuestionGroup(
    var isChecked: Boolean = false,
    val id: String? = null,
    var data: HashMap<String, String>? = null,
    var questionAndClaims: MutableList<Question>? = null,
    var title: String? = null,
    var textValue: String? = null,
    val position: Int? = null
)
