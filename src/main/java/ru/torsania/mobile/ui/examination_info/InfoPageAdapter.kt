/*
 * Shows a list of pages in a RecyclerView, one row per entry of listItem. ItemInfo entries get an
 * InfoPageViewHolder that reports clicks to the EventListener given to the adapter. Any other
 * object gets a NullViewHolder from item_null and is not bound. submitList replaces the whole list
 * and rebinds every row.
 */
package ru.torsania.mobile.ui.examination_info

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.ItemInfoPageBinding
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class InfoPageAdapter(
    val listener: EventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface EventListener{
        fun onNextClicked()
        fun onSkipClicked()
        fun navigateForward(adapterPosition: Int)
        fun onActionButtonClicked(action: Int)
        fun onActionCancelClicked(action: Int?)
    }

    /**
     * View type codes; only the fact that they differ matters to getItemViewType and
     * onCreateViewHolder.
     */
    private val ITEM_NULL = 20
    private val ITEM_INFO = 21

    private var listItem = arrayListOf<Any>()

    /**
     * Copies newList into the adapter's own list, so later changes to the caller's list show up
     * only after another submitList.
     */
    fun submitList(newList: List<Any>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return if (viewType == ITEM_INFO) {
            val binding = ItemInfoPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            InfoPageViewHolder(binding, listener)
        } else {
            val view = inflater.inflate(R.layout.item_null, parent, false)
            NullViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]
        // The cast holds because getItemViewType gives ITEM_INFO only to ItemInfo entries, and
        // only that type creates an InfoPageViewHolder.
        if (holder is InfoPageViewHolder) {
            holder.bind(item as ItemInfo)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = listItem[position]
        return when{
            item is ItemInfo -> ITEM_INFO
            else -> ITEM_NULL
        }
    }

}
