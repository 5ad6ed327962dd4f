/*
 * Holds an item's optional title, description, image resource ID and action code, plus mutable
 * flags and start-button text that can be changed after construction.
 */
package ru.torsania.mobile.ui.examination_info

data class ItemInfo(
    val title: String? = null,
    val description: String? = null,
    val imageResID: Int? = null,
    var showSkip: Boolean = false,
    var showStartButton: Boolean = false,
    var startButtonText: String? = null,
    var showForward: Boolean = true,

    val action: Int? = null,
)
