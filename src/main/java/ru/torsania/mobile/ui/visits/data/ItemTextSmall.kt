/*
 * Small text item with an optional leading bold fragment, null when there is none.
 */
package ru.torsania.mobile.ui.visits.data

class ItemTextSmall(val text: String, val boldStartText: String? = null)
