/*
 * A read-only Compose dropdown that shows the current choice and reports choices through
 * `onOptionsChosen`. Local state holds whether the menu is open and the chosen string, which
 * starts from `selected`. Toggling the anchor closed, dismissing the menu and clicking an item
 * each report the stored choice, or null when that string is not in `options`.
 */
package ru.torsania.mobile.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Combo box
 *
 * @param[options] options to selectable
 * @param[selected] already selected
 * @param[onOptionsChosen] click listener, gets null when the selected text is not among the options
 * @param[modifier] modifier(s)
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComboBox(
	options: List<String>,
	onOptionsChosen: (String?) -> Unit,
	modifier: Modifier = Modifier,
	selected: String = ""
) {

	var expanded by remember { mutableStateOf(false) }

	// This holds a lambda rather than a Boolean, so `options.isNotEmpty()` is checked each time it
	// is called; with an empty list the field is disabled and toggles are ignored.
	val isEnabled by rememberUpdatedState {
		options.isNotEmpty()
	}
	// Remembered without a key, so later changes to `selected` are not picked up.
	val selectedOption = remember { mutableStateOf(selected) }

	val onExpandedChange: (Boolean) -> Unit = remember(isEnabled, onOptionsChosen, options) {
		{ _ ->
			if (isEnabled()) {
				expanded = !expanded
				// Only the closing toggle reports a choice; opening the menu reports nothing.
				if (!expanded) {
					onOptionsChosen(
						options.firstOrNull { it == selectedOption.value }
					)
				}
			}
		}
	}

	ExposedDropdownMenuBox(
		expanded = expanded,
		onExpandedChange = onExpandedChange,
		modifier = modifier,
	) {
		// Only the first word is shown: "Red apple" displays "Red". An empty string splits to one
		// empty element, so index 0 always exists.
		val toDisplay = selectedOption.value.split(" ")

		TextField(
			// The `menuAnchor` modifier must be passed to the text field for correctness.
			modifier = Modifier
				.menuAnchor(
					type = ExposedDropdownMenuAnchorType.PrimaryEditable, enabled = true
				)
				.padding(16.dp),
			value = toDisplay[0], onValueChange = remember{{}},
			enabled = isEnabled(),
			readOnly = true,
			trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
			colors = ExposedDropdownMenuDefaults.textFieldColors(
				focusedIndicatorColor = Color.Transparent,
				unfocusedIndicatorColor = Color.Transparent,
			),
		)

		val onDismissRequest = remember(onOptionsChosen, options) {
			{
				expanded = false
				onOptionsChosen(
					options.firstOrNull { it == selectedOption.value }
				)
			}
		}

		DropdownMenu(
			expanded = expanded, onDismissRequest = onDismissRequest,
		) {
			for (option in options) {
				val onClick = remember(option, onOptionsChosen, options) {
					{
						expanded = false
						// The choice is stored before reporting, so the lookup finds the clicked
						// option and never yields null here.
						selectedOption.value = option
						onOptionsChosen(
							options.firstOrNull { it == selectedOption.value }
						)
					}
				}

				DropdownMenuItem(text = { Text(text = option) },
					onClick = onClick,
					contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding)
			}
		}
	}
}
