package ru.torsania.mobile.ui.patient_details

/**
 * Shared limit; its meaning depends on callers not shown here.
 */
const val SELECTION_COUNT = 2
