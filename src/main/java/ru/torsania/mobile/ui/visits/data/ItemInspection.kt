/*
 * Inspection list entry: display text, an optional drawable id, a date, and an Exam paired with a
 * String.
 */
package ru.torsania.mobile.ui.visits.data

import kotlin.Pair
import ru.torsania.mobile.model.visit.Exam

class ItemInspection(val title: String,
                     val description: String,
                     val icon: Int? = null,
                     val date: String,
                     val exam: Pair<String, Exam>)
