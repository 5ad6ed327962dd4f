/*
 * Shows a chat as a RecyclerView list of mixed message objects. getItemViewType maps each item's
 * class to one of the int view types, and for text and media it also uses the item's own-or-sent
 * flag. onCreateViewHolder turns that type into a layout and holder. onBindViewHolder then picks
 * the bind by the holder's class and casts the item to match. Clicks go out through the
 * EventListener given at construction, either through lambdas passed to media holders or through
 * listeners set at bind time.
 */
package ru.torsania.mobile.ui.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.chat.data.AudioMessage
import ru.torsania.mobile.ui.chat.data.ExaminationMessage
import ru.torsania.mobile.ui.chat.data.ImageMessage
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.ui.chat.data.SystemMessage
import ru.torsania.mobile.ui.chat.data.VideoMessage
import ru.torsania.mobile.ui.chat.viewholder.AudioMessageViewHolder
import ru.torsania.mobile.ui.chat.viewholder.ExMessageSentViewHolder
import ru.torsania.mobile.ui.chat.viewholder.ImageMessageSentViewHolder
import ru.torsania.mobile.ui.chat.viewholder.SystemMessageViewHolder
import ru.torsania.mobile.ui.chat.viewholder.TextMessageReceivedViewHolder
import ru.torsania.mobile.ui.chat.viewholder.TextMessageSentViewHolder
import ru.torsania.mobile.ui.chat.viewholder.VideoMessageSentViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class ChatAdapter(
    private val listener: EventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type ids run from 20 (ITEM_NULL, for unknown items) to 30 and must stay distinct, since
     * onCreateViewHolder tells them apart only by value.
     */
    private val ITEM_NULL = 20
    private val ITEM_TEXT_MESSAGE_SENT = ITEM_NULL + 1
    private val ITEM_TEXT_MESSAGE_RECEIVED = ITEM_NULL + 2
    private val ITEM_IMAGE_MESSAGE_SENT = ITEM_NULL + 3
    private val ITEM_IMAGE_MESSAGE_RECEIVED = ITEM_NULL + 4
    private val ITEM_VIDEO_MESSAGE_SENT = ITEM_NULL + 5
    private val ITEM_VIDEO_MESSAGE_RECEIVED = ITEM_NULL + 6
    private val ITEM_EXAMIATION = ITEM_NULL + 7
    private val ITEM_SYSTEM_MESSAGE = ITEM_NULL + 8
    private val ITEM_AUDIO_MESSAGE_SENT = ITEM_NULL + 9
    private val ITEM_AUDIO_MESSAGE_RECEIVED = ITEM_NULL + 10

    /**
     * Holds any object; items of an unhandled class are shown with the empty item_null layout.
     */
    private var listItem: ArrayList<Any> = ArrayList()

    /**
     * Exposes the listener so code outside the adapter can reach the same callbacks.
     */
    fun getListener() = listener

    /**
     * Copies the new items into the adapter's own list, so later changes to the caller's list do
     * not show until the next submitList. notifyDataSetChanged then rebinds every visible row,
     * with no item animations.
     */
    fun submitList(newList: List<Any>) {
        this.listItem.clear()
        this.listItem.addAll(newList)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        return when {
            viewType == ITEM_TEXT_MESSAGE_SENT -> {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only so the layout's params resolve.
                val view = inflater.inflate(R.layout.item_message_sent, parent, false)
                TextMessageSentViewHolder(view)
            }

            viewType == ITEM_TEXT_MESSAGE_RECEIVED -> {
                val view = inflater.inflate(R.layout.item_message_received, parent, false)
                TextMessageReceivedViewHolder(view)
            }

            viewType == ITEM_IMAGE_MESSAGE_SENT -> {
                val view = inflater.inflate(R.layout.item_message_image_sent, parent, false)
                ImageMessageSentViewHolder(view) { listener.onImageClicked(it.mediaId) }
            }

            // Received images reuse ImageMessageSentViewHolder with the received layout, so the
            // two directions differ only in layout. The lambda forwards the message's mediaId to
            // the listener.
            viewType == ITEM_IMAGE_MESSAGE_RECEIVED -> {
                val view = inflater.inflate(R.layout.item_message_image_received, parent, false)
                ImageMessageSentViewHolder(view) { listener.onImageClicked(it.mediaId) }
            }

            // Video rows reuse the image layouts, and VideoMessageSentViewHolder serves both
            // directions.
            viewType == ITEM_VIDEO_MESSAGE_SENT -> {
                val view = inflater.inflate(R.layout.item_message_image_sent, parent, false)
                VideoMessageSentViewHolder(view) { listener.onVideoClicked(it.mediaId) }
            }

            viewType == ITEM_VIDEO_MESSAGE_RECEIVED -> {
                val view = inflater.inflate(R.layout.item_message_image_received, parent, false)
                VideoMessageSentViewHolder(view) { listener.onVideoClicked(it.mediaId) }
            }
            // Audio holders get the whole listener rather than a lambda.
            viewType == ITEM_AUDIO_MESSAGE_RECEIVED -> {
                val view = inflater.inflate(R.layout.item_message_audio_received, parent, false)
                AudioMessageViewHolder(view, listener)
            }
            viewType == ITEM_AUDIO_MESSAGE_SENT -> {
                val view = inflater.inflate(R.layout.item_message_audio_sent, parent, false)
                AudioMessageViewHolder(view, listener)
            }

            viewType == ITEM_EXAMIATION -> {
                val view = inflater.inflate(R.layout.item_message_received_exercises, parent, false)
                ExMessageSentViewHolder(view)
            }

            viewType == ITEM_SYSTEM_MESSAGE -> {
                val view = inflater.inflate(R.layout.item_message_system, parent, false)
                SystemMessageViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_null, parent, false)
                NullViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return this.listItem.size
    }

    /**
     * Each cast relies on the item at this position having produced this holder's view type; a
     * mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]
        when {
            holder is TextMessageReceivedViewHolder -> {
                holder.bind(item as ItemMessage)
                // Click listeners are set on every bind, replacing those left from a recycled row,
                // so each click reports the item bound last.
                holder.imageProfile.setOnClickListener {
                    listener.onDoctorImageClicked()
                }
            }

            holder is TextMessageSentViewHolder -> {
                holder.bind(item as ItemMessage)
            }

            holder is SystemMessageViewHolder -> {
                holder.bind(item as SystemMessage)
                holder.itemView.setOnClickListener {
                    listener.onSystemMessageClicked(item as SystemMessage)
                }
            }

            holder is ExMessageSentViewHolder -> {
                holder.bind(item as ExaminationMessage)
                holder.itemView.setOnClickListener {
                    listener.onExaminationClicked(item as ExaminationMessage)
                }
            }

            holder is ImageMessageSentViewHolder -> {
                val mediaFile = item as ImageMessage
                holder.bind(mediaFile)
            }
            holder is AudioMessageViewHolder -> {
                val mediaFile = item as AudioMessage
                holder.bind(mediaFile)
            }

            holder is VideoMessageSentViewHolder -> {
                val mediaFile = item as VideoMessage
                holder.bind(mediaFile)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: an ImageMessage with isSent false gives 24, which onCreateViewHolder inflates
        // as item_message_image_received. Text messages use isOurs instead of isSent.
        return when (val item = listItem[position]) {
            is ItemMessage -> if (item.isOurs) ITEM_TEXT_MESSAGE_SENT else ITEM_TEXT_MESSAGE_RECEIVED
            is ImageMessage -> if (item.isSent) ITEM_IMAGE_MESSAGE_SENT else ITEM_IMAGE_MESSAGE_RECEIVED
            is VideoMessage -> if (item.isSent) ITEM_VIDEO_MESSAGE_SENT else ITEM_VIDEO_MESSAGE_RECEIVED
            is AudioMessage -> if (item.isSent) ITEM_AUDIO_MESSAGE_SENT else ITEM_AUDIO_MESSAGE_RECEIVED
            is ExaminationMessage -> ITEM_EXAMIATION
            is SystemMessage -> ITEM_SYSTEM_MESSAGE
            else -> {
                return ITEM_NULL
            }
        }


    }

    /**
     * Callbacks the chat screen implements; image and video ids arrive as the Long mediaId taken
     * from the clicked message.
     */
    interface EventListener {
        fun onDoctorImageClicked()
        fun onImageClicked(mediaFileId: Long)
        fun onVideoClicked(mediaFileId: Long)
        fun onExaminationClicked(item: ExaminationMessage)
        fun onSystemMessageClicked(item: SystemMessage)
        fun onAudioClicked(mediaId:Long)

    }
}
