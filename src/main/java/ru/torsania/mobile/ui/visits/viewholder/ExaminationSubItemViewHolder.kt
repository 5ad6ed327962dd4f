/*
 * Shows one subitem as a checkbox and keeps its isSelected flag in step with clicks.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.CheckBox
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemExaminationSubitems

class ExaminationSubItemViewHolder(itemView: View) : BaseViewHolder<ItemExaminationSubitems>(itemView) {

    val checkBox = itemView.findViewById<CheckBox>(R.id.item_examination_subitem_checkbox)!!

    override fun bind(item: ItemExaminationSubitems) {
        checkBox.text = item.label
        checkBox.isChecked = item.isSelected

        // The listener captures this bind's item and replaces any earlier listener, so a recycled
        // holder flips only its current subitem; after flipping, the box is set from the flag.
        checkBox.setOnClickListener {
            item.isSelected = !item.isSelected
            checkBox.isChecked = item.isSelected
        }
    }

}
