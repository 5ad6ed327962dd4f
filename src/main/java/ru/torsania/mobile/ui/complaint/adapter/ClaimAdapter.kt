/*
 * Shows a list of Question items as checkboxes and writes each tick straight back into the
 * matching Question object. setData replaces the whole list and redraws every row. Each bind looks
 * up the checkbox and copies the item's description and isChecked into it.
 */
package ru.torsania.mobile.ui.complaint.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import ru.torsania.mobile.R
import ru.torsania.mobile.model.Question

class ClaimAdapter : RecyclerView.Adapter<ClaimAdapter.ClaimViewHolder>() {
    /**
     * Holds references to the caller's Question objects, so ticks made here change those same
     * objects.
     */
    private val data: ArrayList<Question> = arrayListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClaimViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.itme_claim, parent, false)
        return ClaimViewHolder(view)
    }

    override fun onBindViewHolder(holder: ClaimViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(list: List<Question>) {
        data.clear()
        data.addAll(list)
        // Every row is rebound after a replace, because no diff is computed.
        notifyDataSetChanged()
    }


    class ClaimViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var cb: MaterialCheckBox
        fun bind(claim: Question) {
            cb = itemView.findViewById(R.id.cb_claim_sub)!!
            cb.text = claim.description
            cb.isChecked = claim.isChecked
            // By the time this listener runs, the click has already toggled the box, so
            // cb.isChecked holds the new state.
            cb.setOnClickListener {
                claim.isChecked = cb.isChecked
            }
        }

    }
}
