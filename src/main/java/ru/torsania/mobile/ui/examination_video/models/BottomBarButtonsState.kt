/*
 * Holds whether the previous, next and complete bottom-bar buttons are enabled; all three default
 * to disabled.
 */
package ru.torsania.mobile.ui.examination_video.models

data class BottomBarButtonsState(
    val prevButtonEnable: Boolean = false,
    val nextButtonEnable: Boolean = false,
    val completeButtonEnable: Boolean = false
)
