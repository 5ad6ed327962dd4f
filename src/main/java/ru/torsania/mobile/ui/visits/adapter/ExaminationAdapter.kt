/*
 * Displays a mixed list of rows in a RecyclerView. ItemExamination entries get the
 * item_examination layout and are bound by ExaminationViewHolder, and any other object gets an
 * unbound item_null row. getItemViewType chooses a type code from each item's class,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts the item back.
 * submitList replaces the contents and redraws every row.
 */
package ru.torsania.mobile.ui.visits.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.visits.data.ItemExamination
import ru.torsania.mobile.ui.visits.viewholder.ExaminationViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class ExaminationAdapter(
    val listener: EventListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the distinctness of these codes matters. onCreateViewHolder treats every code other
     * than ITEM_SERVICE as a null row.
     */
    private val ITEM_NULL = 20
    private val ITEM_SERVICE = 21

    interface EventListener {

    }

    private var listItem = ArrayList<Any>()

    /**
     * The list is cleared and refilled with the caller's elements, so later changes to newList do
     * not reach the adapter. notifyDataSetChanged redraws all rows with no diffing.
     */
    fun submitList(newList: List<Any>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            ITEM_SERVICE -> {
                val view = inflater.inflate(R.layout.item_examination, parent, false)
                ExaminationViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_null, parent, false)
                NullViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]

        if (holder is ExaminationViewHolder) {
            // The cast holds because getItemViewType returns ITEM_SERVICE only for
            // ItemExamination. NullViewHolder rows are left unbound.
            holder.bind(item as ItemExamination)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = listItem[position]) {
            is ItemExamination -> ITEM_SERVICE
            else -> {
                ITEM_NULL

            }
        }
    }
}
