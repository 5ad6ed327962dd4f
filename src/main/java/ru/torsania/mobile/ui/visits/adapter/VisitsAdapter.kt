/*
 * Drives the visits screen, which mixes titles, visits, buttons and add-patient rows with a
 * Boolean entry that produces the edit-patient row. getItemViewType maps each item's runtime class
 * to a code, onCreateViewHolder inflates the matching layout, and onBindViewHolder branches on the
 * holder class and casts the item. Clicks reach the host through EventListener. VisitViewHolder
 * receives the listener when it is created, while button and edit-patient clicks are wired on
 * every bind. submitList replaces the whole list.
 */
package ru.torsania.mobile.ui.visits.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.visits.data.ItemAddPatient
import ru.torsania.mobile.ui.visits.data.ItemButton
import ru.torsania.mobile.ui.visits.data.ItemTitle
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.ui.visits.viewholder.AddPatientViewHolder
import ru.torsania.mobile.ui.visits.viewholder.ButtonViewHolder
import ru.torsania.mobile.ui.visits.viewholder.EditPatientViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder
import ru.torsania.mobile.ui.visits.viewholder.TitleViewHolder
import ru.torsania.mobile.ui.visits.viewholder.VisitViewHolder

class VisitsAdapter(
    val listener: EventListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These codes only need to be distinct. Any code without its own branch in onCreateViewHolder
     * falls back to the item_null layout.
     */
    private val ITEM_NULL = 20
    private val ITEM_TITLE = 21
    private val ITEM_VISIT = 22
    private val ITEM_ADD_PATIENT_DETAILS = 24
    private val ITEM_BUTTON = 25
    private val ITEM_UPDATE_PATIT = 27

    /**
     * Implemented by the host screen. onShowVisitDetailsClicked is reachable only through
     * VisitViewHolder, which is given this listener when it is created.
     */
    interface EventListener {
        fun onShowVisitDetailsClicked(item: ItemVisit)
        fun onButtonClicked(action: String)
        fun onPatientUpdateclicked()
    }

    private var listItem = ArrayList<Any>()

    fun submitList(newList: List<Any>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            ITEM_TITLE -> {
                val view = inflater.inflate(R.layout.item_title, parent, false)
                TitleViewHolder(view)
            }
            ITEM_VISIT -> {
                val view = inflater.inflate(R.layout.item_visit, parent, false)
                // The listener is passed once per holder here, not on each bind like the button
                // rows.
                VisitViewHolder(view, listener)
            }
            ITEM_BUTTON -> {
                val view = inflater.inflate(R.layout.item_button, parent, false)
                ButtonViewHolder(view)
            }
            ITEM_ADD_PATIENT_DETAILS -> {
                val view = inflater.inflate(R.layout.item_add_patient_details, parent, false)
                AddPatientViewHolder(view)
            }
            ITEM_UPDATE_PATIT -> {
                val view = inflater.inflate(R.layout.item_update_patient_details, parent, false)
                EditPatientViewHolder(view)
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

        // Each cast depends on getItemViewType having matched this item's class to this holder.
        // NullViewHolder matches no branch and stays unbound.
        if (holder is ButtonViewHolder) {
            holder.bind(item as ItemButton)
            // The click handler is replaced on every bind, so a recycled holder reports its
            // current item's action. For example, a holder that first shows an ItemButton with
            // action A and is then rebound to one with action B sends B.
            holder.button.setOnClickListener { this.listener.onButtonClicked((item as ItemButton).action) }
        } else if (holder is TitleViewHolder) {
            holder.bind(item as ItemTitle)
        } else if (holder is EditPatientViewHolder) {
            // A Boolean in the list serves as both the row marker and the bound value. For
            // example, true maps to ITEM_UPDATE_PATIT, then to EditPatientViewHolder, which
            // receives bind(true).
            holder.bind(item as Boolean)
            holder.button.setOnClickListener { this.listener.onPatientUpdateclicked() }
        } else if (holder is VisitViewHolder) {
            holder.bind(item as ItemVisit)
        } else if (holder is AddPatientViewHolder) {
            holder.bind(item as ItemAddPatient)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These classes are disjoint, so the branch order does not change the result. Any other
        // object, for example a String, maps to ITEM_NULL and shows a blank row.
        return when (val item = listItem[position]) {
            is ItemTitle -> ITEM_TITLE
            is ItemVisit -> ITEM_VISIT
            is ItemButton -> ITEM_BUTTON
            is ItemAddPatient -> ITEM_ADD_PATIENT_DETAILS
            is Boolean -> ITEM_UPDATE_PATIT
            else -> {
                ITEM_NULL

            }
        }
    }
}
