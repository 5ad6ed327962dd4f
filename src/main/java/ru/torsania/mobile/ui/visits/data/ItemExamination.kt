/*
 * Checkable examination row whose flag and subitems the view holders change in place.
 */
package ru.torsania.mobile.ui.visits.data

class ItemExamination(val label: String,
                      var isSelected: Boolean = false,
                      var subitems: ArrayList<ItemExaminationSubitems>)
