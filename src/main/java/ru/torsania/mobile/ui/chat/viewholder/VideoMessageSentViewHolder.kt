/*
 * Binds a sent video message with a fixed caption and the formatted time. Tapping the image view
 * passes the whole item to the supplied callback.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.VideoMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class VideoMessageSentViewHolder(
    itemView: View,
    private val onImageAction: (item: VideoMessage) -> Unit
) :
    BaseViewHolder<VideoMessage>(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.item_message_text_view)!!
    private val image: ImageView = itemView.findViewById(R.id.item_message_sent_image_view)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!

    override fun bind(item: VideoMessage) {
        textView.text = "Video"
        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime)

        // The callback receives the item itself, so the caller decides what to open from its
        // fields.
        image.setOnClickListener {
            onImageAction.invoke(item)
        }
    }

}
