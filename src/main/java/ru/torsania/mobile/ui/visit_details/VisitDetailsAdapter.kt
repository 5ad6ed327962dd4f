/*
 * Shows a mixed list of visit-detail items in a RecyclerView and chooses each row from the item's
 * runtime class. submitList replaces the whole list and redraws it. getItemViewType maps the
 * item's class to a type code, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder casts the item back to the class its holder expects. Taps on the button row go
 * to the EventListener, which is also handed to inspection holders.
 */
package ru.torsania.mobile.ui.visit_details

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.visit_details.view_holder.InspectionVisitViewHolder
import ru.torsania.mobile.ui.visits.data.ItemAddPatient
import ru.torsania.mobile.ui.visits.data.ItemButton
import ru.torsania.mobile.ui.visits.data.ItemDiagnosis
import ru.torsania.mobile.ui.visits.data.ItemInspection
import ru.torsania.mobile.ui.visits.data.ItemTextSmall
import ru.torsania.mobile.ui.visits.data.ItemTitle
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.ui.visits.viewholder.AddPatientViewHolder
import ru.torsania.mobile.ui.visits.viewholder.ButtonViewHolder
import ru.torsania.mobile.ui.visits.viewholder.DiagnosisViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder
import ru.torsania.mobile.ui.visits.viewholder.TextViewHolder
import ru.torsania.mobile.ui.visits.viewholder.TitleViewHolder
import ru.torsania.mobile.ui.visits.viewholder.VisitViewHolder

class VisitDetailsAdapter(val listener: EventListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These codes only need to differ from one another within this adapter. Any item class without
     * its own code gets ITEM_NULL and an empty placeholder row.
     */
    private val ITEM_NULL = 20
    private val ITEM_TITLE = 21
    private val ITEM_VISIT = 22
    private val ITEM_ADD_PATIENT_DETAILS = 24
    private val ITEM_BUTTON = 25
    private val ITEM_INSPECTION = 26
    private val ITEM_TEXT = 27
    private val ITEM_DIAGNOSIS = 28

    /**
     * Entries share no base type, so each entry's class alone decides its row type.
     */
    private var listItem = arrayListOf<Any>()

    /**
     * Copies the elements, so later changes to the caller's list do not show until the next call.
     * notifyDataSetChanged then rebinds every row without item animations.
     */
    fun submitList(newList: List<Any>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (viewType == ITEM_TITLE) {
            val view = inflater.inflate(R.layout.item_title, parent, false)
            return TitleViewHolder(view)
        }
        if (viewType == ITEM_BUTTON) {
            val view = inflater.inflate(R.layout.item_button, parent, false)
            return ButtonViewHolder(view)
        }
        if (viewType == ITEM_INSPECTION) {
            val view = inflater.inflate(R.layout.item_inspection, parent, false)
            return InspectionVisitViewHolder(view, listener)
        }
        if (viewType == ITEM_ADD_PATIENT_DETAILS) {
            val view = inflater.inflate(R.layout.item_add_patient_details, parent, false)
            return AddPatientViewHolder(view)
        }
        if (viewType == ITEM_TEXT) {
            val view = inflater.inflate(R.layout.item_text_small, parent, false)
            return TextViewHolder(view)
        }
        if (viewType == ITEM_DIAGNOSIS) {
            val view = inflater.inflate(R.layout.item_diagnosis, parent, false)
            return DiagnosisViewHolder(view)
        }
        // Handles ITEM_NULL and any other unmatched code. For example, an ItemVisit item falls to
        // the else branch of getItemViewType and lands here.
        val view = inflater.inflate(R.layout.item_null, parent, false)
        return NullViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast below assumes the holder was created for this position's view type. A
        // mismatched item would throw ClassCastException.
        val item = listItem[position]

        // The click handler ignores the item and opens the chat through the listener. It is set
        // again on every bind because holders are reused.
        if (holder is ButtonViewHolder) {
            holder.bind(item as ItemButton)
            holder.button.setOnClickListener {
                listener.onOpenChatClicked()
            }
        }
        else if (holder is TitleViewHolder)
            holder.bind(
                item as ItemTitle
            )
        else if (holder is TextViewHolder)
            holder.bind(
                item as ItemTextSmall
            )
        else if (holder is VisitViewHolder) {
            holder.bind(item as ItemVisit)
        }
        else if (holder is InspectionVisitViewHolder) {
            holder.bind(item as ItemInspection)

        }
        else if (holder is AddPatientViewHolder) {
            holder.bind(item as ItemAddPatient)
        }
        else if (holder is DiagnosisViewHolder) {
            holder.bind(item as ItemDiagnosis)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The first matching is-check wins. For example, an ItemTitle yields 21, which
        // onCreateViewHolder turns into a TitleViewHolder inflated from item_title.
        return when (listItem[position]) {
            is ItemTitle -> ITEM_TITLE
            is ItemTextSmall -> ITEM_TEXT
            is ItemButton -> ITEM_BUTTON
            is ItemInspection -> ITEM_INSPECTION
            is ItemAddPatient -> ITEM_ADD_PATIENT_DETAILS
            is ItemDiagnosis -> ITEM_DIAGNOSIS
            else -> ITEM_NULL
        }
    }

    /**
     * The host implements this interface. The listener is passed to InspectionVisitViewHolder, and
     * onOpenChatClicked is called when the button row is tapped.
     */
    interface EventListener {
        fun onExamClicked(item: ItemInspection)
        fun onOpenChatClicked()
    }
}
