/*
 * Holds a String item, but bind does nothing and leaves the inflated view unchanged.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View

import ru.torsania.mobile.ui.base.BaseViewHolder

class UserHomeHolder internal constructor(itemView: View) :
    BaseViewHolder<String>(itemView) {

    override fun bind(item: String) {
    }
}
