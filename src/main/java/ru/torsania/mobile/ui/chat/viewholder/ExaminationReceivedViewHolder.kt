/*
 * Looks up the profile image and text views of a received-examination row once, when the holder is
 * created, and fails with a null-pointer exception if either id is absent.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.Messageable

class ExaminationReceivedViewHolder(itemView: View) : BaseViewHolder<Messageable>(itemView) {
    private val imageProfile: ImageView =  itemView.findViewById(R.id.item_message_received_profile_image_view)!!;
    private val textMessage: TextView = itemView.findViewById(R.id.item_message_received_text)!!

    override fun bind(item: Messageable) {

    }
}
