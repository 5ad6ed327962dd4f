/*
 * Shows a list of ItemExaminationSubitems, one row per entry. Every row is inflated from
 * item_examination_subitem and bound by ExaminationSubItemViewHolder. submitList swaps in a new
 * list and refreshes the whole view.
 */
package ru.torsania.mobile.ui.visits.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.visits.data.ItemExaminationSubitems
import ru.torsania.mobile.ui.visits.viewholder.ExaminationSubItemViewHolder

class ExaminationSubItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listItem = ArrayList<ItemExaminationSubitems>()

    /**
     * Clears and refills the private list, then redraws every row. An empty newList leaves zero
     * rows.
     */
    fun submitList(newList: List<ItemExaminationSubitems>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_examination_subitem, parent, false)
        return ExaminationSubItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(listItem[position]) {
            // This check always passes, because onCreateViewHolder creates no other holder type.
            if (holder is ExaminationSubItemViewHolder) {
                holder.bind(this)
            }
        }
    }
}
