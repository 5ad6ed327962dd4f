/*
 * Binds an ItemTextSmall into one text view. If there is a bold lead-in, it is rendered through
 * legacy HTML parsing; otherwise the text is set as plain text.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemTextSmall

class TextViewHolder internal constructor(itemView: View) :
    BaseViewHolder<ItemTextSmall>(itemView) {

    private val text: TextView = itemView.findViewById(R.id.item_text_small_text_view)!!

    override fun bind(item: ItemTextSmall) {
        if (item.boldStartText != null) {
            // Only this branch goes through HTML, so text without a bold start keeps its
            // characters literally.
            val complaintString = "<b>${item.boldStartText}</b> ${item.text}"
            text.text = HtmlCompat.fromHtml(complaintString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            text.text = item.text
        }
    }
}
