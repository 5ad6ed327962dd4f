/*
 * Holder typed to Any whose bind casts the item to Boolean and passes it to an overload that does
 * nothing.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import com.google.android.material.button.MaterialButton
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder

class EditPatientViewHolder(itemView: View) : BaseViewHolder<Any>(itemView) {

    val button = itemView.findViewById<MaterialButton>(R.id.button)!!

    override fun bind(item: Any) {
        // An item that is not a Boolean throws ClassCastException here.
        bind(item = item as Boolean)
    }

    fun bind(item: Boolean) {

    }
}
