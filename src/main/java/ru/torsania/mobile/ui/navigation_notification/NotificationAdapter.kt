/*
 * Shows a mixed list in a RecyclerView, where ItemNotification entries get a notification row that
 * reports clicks to the EventListener and any other item gets a placeholder row. submitList
 * replaces the whole list, getItemViewType picks the type from each item's class,
 * onCreateViewHolder inflates the row for that type, and onBindViewHolder fills only notification
 * rows.
 */
package ru.torsania.mobile.ui.navigation_notification

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.visits.data.ItemNotification
import ru.torsania.mobile.ui.visits.viewholder.NotificationViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class NotificationAdapter(
    val listener: EventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the view-type codes returned by getItemViewType, and any code other than
     * ITEM_NOTIFICATION falls through to the placeholder row.
     */
    private val ITEM_NULL = 20
    private val ITEM_NOTIFICATION = 21

    private var listItem: ArrayList<Any> = arrayListOf()

    /**
     * Copies newList into the adapter's own list, so later edits to the caller's list are not seen
     * until the next call, and notifyDataSetChanged rebinds every row.
     */
    fun submitList(newList: List<Any>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            ITEM_NOTIFICATION -> {
                val view =
                    inflater.inflate(R.layout.item_notification, parent, false)
                NotificationViewHolder(view)
            }
            else -> {
                val view =
                    inflater.inflate(R.layout.item_null, parent, false)
                NullViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = listItem[position]
        when (holder) {
            is NotificationViewHolder -> {
                // The cast holds because a NotificationViewHolder is only created for positions
                // whose item is an ItemNotification.
                holder.bind(item as ItemNotification)
                holder.itemView.setOnClickListener {
                    listener.onItemClicked(item)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        when (listItem[position]) {
            is ItemNotification -> {
                return ITEM_NOTIFICATION
            }
            else -> {
                return ITEM_NULL
            }
        }
    }

    interface EventListener {
        fun onItemClicked(item: ItemNotification)
    }

}
