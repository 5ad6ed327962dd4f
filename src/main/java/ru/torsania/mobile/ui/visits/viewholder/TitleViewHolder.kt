/*
 * Binds an ItemTitle by setting the title and choosing one of two dimension resources for its
 * size. The hint is shown only when it has text.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemTitle

class TitleViewHolder internal constructor(itemView: View) : BaseViewHolder<ItemTitle>(itemView) {

    private val textViewTitle: TextView = itemView.findViewById(R.id.item_title_text_view)!!
    private val textViewHint: TextView =
        itemView.findViewById(R.id.item_title_hint_text_view)!!

    override fun bind(item: ItemTitle) {
        textViewTitle.text = item.title
        if (item.largeText) {
            // Resources.getDimension returns pixels, so the unit is COMPLEX_UNIT_PX, which keeps
            // the value from being scaled a second time.
            textViewTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.resources.getDimension(R.dimen.textTitleSize)
            )
        } else {
            textViewTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.resources.getDimension(R.dimen.textTitleSmallSize)
            )
        }

        // Both branches set visibility because holders are reused, so a hint hidden for an earlier
        // item would otherwise stay hidden.
        if (item.hint.isNullOrEmpty()) {
            textViewHint.visibility = View.GONE
        } else {
            textViewHint.visibility = View.VISIBLE
            textViewHint.text = item.hint
        }
    }
}
