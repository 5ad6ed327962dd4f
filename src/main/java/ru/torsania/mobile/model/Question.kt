/*
 * Holds one checkable question with a fixed id and editable description.
 */
package ru.torsania.mobile.model

data class Question(
    var isChecked: Boolean = false,
    val id: String? = null,
    var description: String? = null
)
