package ru.torsania.mobile.ui.components

/**
 * Option for combo box
 *
 * @param[text] text to show
 */
interface SelectableOption {
	/**
	 * Label displayed for the option in the combo box.
	 */
	val text: String
}
