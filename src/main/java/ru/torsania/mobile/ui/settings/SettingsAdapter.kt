/*
 * Drives a RecyclerView whose list mixes settings rows and patient rows. submitList replaces the
 * whole backing list. getItemViewType picks a view type from each element's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element back to
 * that class. Elements of any other class get a NullViewHolder and are never bound. Taps on
 * settings rows reach the listener through their holder, while patient row taps are wired in
 * onBindViewHolder.
 */
package ru.torsania.mobile.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class SettingsAdapter(
    val listener: EventListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * onItemHold's Boolean result tells whether the long press was consumed.
     */
    interface EventListener {
        fun onItemSelected(id: Int)
        fun onItemHold(id: Int): Boolean
        fun onPatientClicked(item: ItemPatient)
    }

    /**
     * Read once when the adapter is built, so a later change does not affect existing rows.
     * Missing doctor group settings default to false.
     */
    private val patientAreAnonymous: Boolean = App.getInstance().userManager.doctorGroupSettings?.patientAreAnonymous ?: false

    /**
     * Only the distinctness of these codes matters, so the two when blocks stay consistent.
     */
    private val ITEM_NULL = 20
    private val ITEM_SETTINGS = 21
    private val ITEM_PATIENT = 22

    private var listItem: ArrayList<Any> = arrayListOf()

    /**
     * The elements are copied into listItem, so later changes to the caller's list are not seen.
     * Every row is rebound, with no diffing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newList: List<Any>){
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType){
            ITEM_SETTINGS -> {
                val view = inflater.inflate(R.layout.item_setting, parent, false)
                SettingItemViewHolder(view, listener)
            }
            ITEM_PATIENT -> {
                val view = inflater.inflate(R.layout.item_setting_patient, parent, false)
                SettingPatientItemViewHolder(view, listener, patientAreAnonymous)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_null, parent, false)
                NullViewHolder(view)
            }
        }
    }

    override fun getItemCount() = listItem.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]
        when (holder) {
            is SettingItemViewHolder -> {
                // The cast holds because getItemViewType returned ITEM_SETTINGS for this element,
                // and that is what created this holder.
                holder.bind(item as ItemSetting)
            }
            is SettingPatientItemViewHolder -> {
                holder.bind(item as ItemPatient)
                // Recycled views get a fresh listener on each bind, so a tap always reports the
                // item now shown.
                holder.itemView.setOnClickListener {
                    listener.onPatientClicked(item)
                }
            }
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = listItem[position]
        return when (item) {
            is ItemSetting -> {
                ITEM_SETTINGS
            }
            is ItemPatient -> {
                ITEM_PATIENT
            }
            else -> ITEM_NULL
        }
    }

}
