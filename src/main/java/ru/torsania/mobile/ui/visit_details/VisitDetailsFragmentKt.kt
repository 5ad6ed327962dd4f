/*
 * Declares "item_count" as a top-level string key constant for this package.
 */
package ru.torsania.mobile.ui.visit_details

const val ARG_ITEM_COUNT = "item_count"
