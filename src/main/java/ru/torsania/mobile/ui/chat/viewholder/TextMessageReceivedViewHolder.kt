/*
 * Binds a received text message with its text, its formatted time and a placeholder avatar that
 * Glide crops to a circle. No field of the item chooses the avatar.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class TextMessageReceivedViewHolder(itemView: View) : BaseViewHolder<ItemMessage>(itemView) {
    /**
     * This view is public, unlike the others, so code holding the holder can reach the avatar
     * view.
     */
    val imageProfile: ImageView =  itemView.findViewById(R.id.item_message_received_profile_image_view)!!;
    private val textMessage: TextView = itemView.findViewById(R.id.item_message_received_text)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!

    override fun bind(item: ItemMessage) {
        textMessage.text = item.text

        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime)

        Glide.with(itemView.context)
            .load(R.drawable.ic_user_place_holder)
            .circleCrop()
            .into(imageProfile)
    }
}
