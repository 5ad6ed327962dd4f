/*
 * Immutable settings for one button row, applied by ButtonViewHolder: the label, colour resource
 * ids, alignment and an optional icon.
 */
package ru.torsania.mobile.ui.visits.data

import android.view.View

class ItemButton(val label: String,
                 val action: String,
                 val background: Int,
                 val textColor: Int,
                 val iconGravity: Int = 3,
                 val textAlignment: Int = View.TEXT_ALIGNMENT_CENTER,
                 val icon: Int? = null)
