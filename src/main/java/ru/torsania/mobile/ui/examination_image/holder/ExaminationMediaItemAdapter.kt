/*
 * Feeds a list of points to a RecyclerView and picks one holder kind for the whole list from the
 * mediaType string given at construction. submitList replaces the adapter's own copy of the list
 * and redraws every row, while updateItem redraws the single row whose point equals the one passed
 * in. Image and video holders get the listener, so their shoot, next and complete clicks reach
 * whoever built the adapter. Text and audio holders are built without a listener.
 */
package ru.torsania.mobile.ui.examination_image.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class ExaminationMediaItemAdapter(
    val listener: EventListener?,
    val mediaType: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes. Only their being distinct matters, because onCreateViewHolder compares
     * against them and then onBindViewHolder dispatches on the holder class it got.
     */
    private val ITEM_NULL = 20
    private val ITEM_EXAMINATION_IMAGE = 21
    private val ITEM_EXAMINATION_VIDEO = 22
    private val ITEM_EXAMINATION_TEXT = 23
    private val ITEM_EXAMINATION_AUDIO = 24

    /**
     * submitList copies elements into this list, so adding to or removing from the caller's list
     * later has no effect until the next submitList call.
     */
    private var listItem: ArrayList<PointsItem> = ArrayList()

    fun submitList(newList: List<PointsItem>) {
        listItem.clear()
        listItem.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A code that matches none of the four media types gets a NullViewHolder built from the
        // empty item layout.
        return if (viewType == ITEM_EXAMINATION_IMAGE) {
            val view = inflater.inflate(R.layout.item_examination_image, parent, false)
            ExaminationImageViewHolder(view, listener)
        } else if (viewType == ITEM_EXAMINATION_VIDEO) {
            val view = inflater.inflate(R.layout.item_examination_video, parent, false)
            ExaminationVideoViewHolder(view, listener)
        }else if (viewType == ITEM_EXAMINATION_TEXT) {
            val view = inflater.inflate(R.layout.item_examination_text, parent, false)
            ExaminationTextViewHolder(view)
        }else if (viewType == ITEM_EXAMINATION_AUDIO) {
            val view = inflater.inflate(R.layout.item_examination_audio, parent, false)
            ExaminationAudioViewHolder(view)
        }
        else {
            val view = inflater.inflate(R.layout.item_null, parent, false)
            NullViewHolder(view)

        }
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    /**
     * Dispatches on the holder's class. A NullViewHolder matches no branch and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]
        if (holder is ExaminationImageViewHolder) {
            holder.bind(item)
        } else if (holder is ExaminationVideoViewHolder) {
            holder.bind(item)
        }
        else if (holder is ExaminationTextViewHolder) {
            holder.bind(item)
        }
        else if (holder is ExaminationAudioViewHolder) {
            holder.bind(item)
        }
    }

    /**
     * Only mediaType is compared, so every position gets the same type. For example, a mediaType
     * equal to MediaTypeEnum.VIDEO.toString() makes every row a video row. The comparison is
     * case-sensitive, and a string that matches none of IMAGE, VIDEO or AUDIO gives text rows.
     */
    override fun getItemViewType(position: Int): Int {
        val item = listItem[position]
        return when {
            mediaType.equals(MediaTypeEnum.IMAGE.toString()) -> ITEM_EXAMINATION_IMAGE
            mediaType.equals(MediaTypeEnum.VIDEO.toString()) -> ITEM_EXAMINATION_VIDEO
            mediaType.equals(MediaTypeEnum.AUDIO.toString()) -> ITEM_EXAMINATION_AUDIO
            else -> ITEM_EXAMINATION_TEXT
        }
    }

    /**
     * indexOf matches by equals, so the argument must equal a point already in the list. Only the
     * first matching row is redrawn.
     */
    fun updateItem(item: PointsItem) {
        val pos = listItem.indexOf(item)
        this.notifyItemChanged(pos)
    }

    /**
     * Implemented by the screen that hosts the list. onNext also carries the adapter position of
     * the point whose next button was pressed.
     */
    interface EventListener {
        fun onItemClicked(item: PointsItem)
        fun onNext(item: PointsItem, oldPosition: Int)
        fun onComplete()
    }
}
