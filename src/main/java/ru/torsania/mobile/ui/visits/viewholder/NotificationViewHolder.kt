/*
 * Fills four text views from an ItemNotification; the exam, patient and examId fields are not
 * shown.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemNotification

class NotificationViewHolder(itemView: View) : BaseViewHolder<ItemNotification>(itemView) {

    /**
     * Views are found once with !!, so a missing id fails at construction. bind then only sets
     * text, which replaces all of the previous item's values when the holder is recycled.
     */
    private val textDate = itemView.findViewById<TextView>(R.id.item_notification_date_text_view)!!
    private val textLabel = itemView.findViewById<TextView>(R.id.item_notification_username_label_text_view)!!
    private val textUsername = itemView.findViewById<TextView>(R.id.item_notification_username_text_view)!!
    private val textTitle = itemView.findViewById<TextView>(R.id.item_notification_title_text_view)!!

    override fun bind(item: ItemNotification) {
        textTitle.text = item.title
        textUsername.text = item.username
        textLabel.text = item.label
        textDate.text = item.date
    }

}
