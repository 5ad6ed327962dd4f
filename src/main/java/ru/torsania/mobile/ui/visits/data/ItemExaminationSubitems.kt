/*
 * Checkable subitem; ExaminationSubItemViewHolder flips isSelected in place on each click.
 */
package ru.torsania.mobile.ui.visits.data

class ItemExaminationSubitems(val label: String,
                              var isSelected: Boolean = false)
