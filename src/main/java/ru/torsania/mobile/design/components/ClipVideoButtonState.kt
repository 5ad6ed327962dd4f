/*
 * Two display states that ClipVideoButton reads to pick its gradient and icon.
 */
package ru.torsania.mobile.design.components

enum class ClipVideoButtonState {
    INITIAL, CLIPPING
}
