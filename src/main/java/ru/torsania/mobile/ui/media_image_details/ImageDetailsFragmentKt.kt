/*
 * Argument keys that ImageDetailsFragment reads from its arguments bundle in onCreate.
 */
package ru.torsania.mobile.ui.media_image_details

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
