/*
 * Binds an examination message by writing a fixed Russian label followed by the formatted time
 * into the status view and the item's title into the title view.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.ExaminationMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class ExMessageSentViewHolder(itemView: View) : BaseViewHolder<ExaminationMessage>(itemView) {


    /**
     * Both views are looked up once, when the holder is created, so a layout missing either id
     * fails there with a null-pointer exception.
     */
    private val status: TextView = itemView.findViewById(R.id.item_examination_status)!!
    private val title: TextView = itemView.findViewById(R.id.item_message_received_text_title)!!

    override fun bind(item: ExaminationMessage) {

        status.text =
            "Вам назначено обследование "+MyDateUtils.dateToTimeForChat(item.datetime)
        title.text=item.title

        CoroutineScope(Dispatchers.Main).launch {
            var points="";
            item.points?.forEach {
                points += " " + it
            }
        }
    }
}
