/*
 * Holder that accepts any item and binds nothing, leaving its layout unchanged.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import ru.torsania.mobile.ui.base.BaseViewHolder

class NullViewHolder(itemView: View) : BaseViewHolder<Any>(itemView) {

    override fun bind(item: Any) {

    }
}
