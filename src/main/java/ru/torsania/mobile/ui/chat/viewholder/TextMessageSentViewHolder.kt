/*
 * Binds a sent text message: patient label and name, time, delivery status icon and text. A
 * missing label or name becomes empty text, and the name is hidden when the user manager reports
 * anonymous patients. The status icon is picked from the item's seen and sent flags.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class TextMessageSentViewHolder(itemView: View) : BaseViewHolder<ItemMessage>(itemView) {
    private val patientLabel: TextView = itemView.findViewById(R.id.item_patient_label_text_view)!!
    private val patientName: TextView = itemView.findViewById(R.id.item_message_sent_profile_name)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!
    private val messageStatus: ImageView = itemView.findViewById(R.id.item_message_sent_status)!!
    private val textMessage: TextView = itemView.findViewById(R.id.item_message_sent_text)!!

    override fun bind(item: ItemMessage) {
        patientLabel.text = item.patientLabel ?: "";
        patientName.text = item.patientName ?: "";
        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime)

        if(App.instance.userManager.patientsAreAnonymous())
            patientName.visibility = View.GONE;

        // Order matters here. Seen is checked before sent, so an item with both flags true gets
        // the done-all icon, one that is only sent gets the disabled done-all icon, and one with
        // neither gets the single done icon.
        val messageDrawable = when {
            item.isSeen -> R.drawable.ic_baseline_done_all_24
            item.isSent -> R.drawable.ic_baseline_done_all_24_disabled
            else -> R.drawable.ic_baseline_done_24
        }
        messageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.context, messageDrawable));

        textMessage.text = item.text;
    }
}
