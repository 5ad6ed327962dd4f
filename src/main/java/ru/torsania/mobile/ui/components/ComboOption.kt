package ru.torsania.mobile.ui.components

/**
 * Option for combo box with id
 *
 * @param[text] text to show
 * @param[id] id
 */
data class ComboOption(
	override val text: String, val id: Int
) : SelectableOption
