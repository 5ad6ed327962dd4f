/*
 * Renders an examination as a main checkbox plus a nested list of subitem checkboxes. bind matches
 * the checkbox to the item's isSelected and flips that flag on each click. It also builds a fresh
 * ExaminationSubItemAdapter that receives the item's subitems list.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.adapter.ExaminationSubItemAdapter
import ru.torsania.mobile.ui.visits.data.ItemExamination

class ExaminationViewHolder(itemView: View) : BaseViewHolder<ItemExamination>(itemView) {

    val checkBox = itemView.findViewById<CheckBox>(R.id.item_examination_main_checkbox)!!
    val recyclerViewSubItem = itemView.findViewById<RecyclerView>(R.id.item_examination_subitem_recycler_view)!!
    val line = itemView.findViewById<View>(R.id.item_examination_line)!!
    val editTextComments = itemView.findViewById<EditText>(R.id.item_examination_edit_text)!!
    val layoutSubitems = itemView.findViewById<View>(R.id.item_examenation_layout)!!

    override fun bind(item: ItemExamination) {
        checkBox.isChecked = item.isSelected
        checkBox.text = item.label

        checkBox.setOnClickListener {
            item.isSelected = !item.isSelected
            checkBox.isChecked = item.isSelected
        }

        // The subitem layout is made visible on every bind, whatever the selection state.
        layoutSubitems.visibility = View.VISIBLE

        // A new layout manager and adapter are created on each bind, so nothing from the
        // previously bound item remains in the nested list.
        recyclerViewSubItem.layoutManager = LinearLayoutManager(itemView.context)
        val adapter = ExaminationSubItemAdapter()
        recyclerViewSubItem.adapter = adapter
        adapter.submitList(item.subitems)
    }
}
