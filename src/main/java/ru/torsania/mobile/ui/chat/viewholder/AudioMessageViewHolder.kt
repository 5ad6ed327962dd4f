/*
 * Binds an audio chat item by showing its formatted time and wiring the play button so a tap
 * reports the item's media id to the adapter's event listener, which handles what happens next.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.ChatAdapter
import ru.torsania.mobile.ui.chat.data.AudioMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class AudioMessageViewHolder(
    itemView: View,
    val listener: ChatAdapter.EventListener,
) :
    BaseViewHolder<AudioMessage>(itemView) {
    private val buttonPlay = itemView.findViewById<View>(R.id.item_message_sent_image_play)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!


    override fun bind(item: AudioMessage) {
        // Throws if datetime is null, because it is force-unwrapped before formatting.
        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime!!)

        buttonPlay.setOnClickListener {
            listener.onAudioClicked(item.mediaId)
        }
    }
}
