/*
 * Binds a system message row. The time and text come from the item, while the avatar is always the
 * fixed support icon, loaded through Glide and cropped to a circle.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.SystemMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class SystemMessageViewHolder(itemView: View) : BaseViewHolder<SystemMessage>(itemView) {



    private val imageProfile: ImageView = itemView.findViewById(R.id.item_message_received_profile_image_view)!!;
    private val textMessage: TextView = itemView.findViewById(R.id.item_message_received_text)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!

    override fun bind(item: SystemMessage) {

        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime)

        textMessage.text = item.text

        // The icon does not depend on the item, so every system row shows the same avatar.
        Glide.with(itemView.context)
            .load(R.drawable.ic_support)
            .circleCrop()
            .into(imageProfile)
    }
}
