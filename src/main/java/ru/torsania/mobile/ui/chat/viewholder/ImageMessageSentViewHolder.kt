/*
 * Binds a sent image message: it hides the text view, shows the time, loads the picture from the
 * server with Glide, and passes the whole item to the supplied callback when the image is tapped.
 */
package ru.torsania.mobile.ui.chat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.chat.data.ImageMessage
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class ImageMessageSentViewHolder(
    itemView: View,
    private val onImageAction: (item: ImageMessage) -> Unit
) :
    BaseViewHolder<ImageMessage>(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.item_message_sent_image_view)!!
    private val text: View = itemView.findViewById(R.id.item_message_text_view)!!
    private val messageTime: TextView = itemView.findViewById(R.id.item_message_sent_time)!!


    override fun bind(item: ImageMessage) {
        text.visibility = View.GONE


        messageTime.text=MyDateUtils.dateToTimeForChat(item.datetime)

        val mediaFileID: Long = item.mediaId
        // Builds the download address from the user manager's API base, so media id 42 gives
        // <base>/media/42/file.
        val imageUrl = "${App.instance.userManager.getApiUrl()}/media/${mediaFileID}/file"

        val glideUrl: GlideUrl = GlideUrl(
            imageUrl,
            LazyHeaders.Builder().build()
        )

        image.setOnClickListener {
            onImageAction.invoke(item)
        }

        // Glide ties the request to the item view's context and center-crops the picture to fill
        // the image view.
        Glide.with(itemView.context)
            .load(glideUrl)
            .centerCrop()
            .into(image)
    }
}
