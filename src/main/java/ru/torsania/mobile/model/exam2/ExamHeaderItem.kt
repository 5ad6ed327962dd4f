/*
 * Serializable group pairing a title with a replaceable list of exam types.
 */
package ru.torsania.mobile.model.exam2

import java.io.Serializable

data class ExamHeaderItem (
    val title : String,
    var examTypeList : List<ExamTypesItem>
    ): Serializable
