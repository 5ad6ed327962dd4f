/*
 * Title item with an optional hint; largeText has no default and must always be given.
 */
package ru.torsania.mobile.ui.visits.data

class ItemTitle(val title: String, val hint: String? = null, val largeText: Boolean)
