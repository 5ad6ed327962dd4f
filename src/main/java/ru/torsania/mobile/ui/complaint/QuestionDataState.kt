/*
 * Holds the outcome of a complaint submission: an optional created flag and title.
 */
package ru.torsania.mobile.ui.complaint

class QuestionDataState(
    var isCreated: Boolean? = null,
    var title: String? = null,
)
