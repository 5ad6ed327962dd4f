/*
 * Binds one ItemPointSubItem as a checkbox row with an icon. The checkbox state is written into
 * item.selected and then reported to the listener, and a tap on the icon hands the item to the
 * listener. isVideo chooses both the title string and the icon.
 */
package ru.torsania.mobile.ui.exam_result

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.core.content.ContextCompat

import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.ui.base.BaseViewHolder

class ExamResultSubitemViewHolder(
    view: View,
    private val listener: ExamFinishAdapter.EventListener,
    private val isVideo: Boolean,
) : BaseViewHolder<ItemPointSubItem>(view) {

    private val voice = itemView.findViewById<ImageView>(R.id.item_exam_point_review_image_view)!!
    private val checkBox = itemView.findViewById<CheckBox>(R.id.item_exam_point_review_checkbox)!!

    override fun bind(item: ItemPointSubItem) {
        // A recycled holder still has the previous item's listener attached. Setting isChecked
        // without clearing it first would write into the old item and call onSubItemCheckedChange
        // during bind.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.selected
        val title = if (isVideo) {
            // The number is 1-based and appended with no separator, so position 0 shows the
            // resource text followed directly by "1".
            itemView.context.getString(R.string.point_video) + (adapterPosition + 1)
        } else {
            itemView.context.getString(R.string.point) + (adapterPosition + 1)
        }
        // Both branches make the icon visible; only the drawable differs, a play arrow for video
        // and a volume icon otherwise.
        if (isVideo) {
            voice.visibility = View.VISIBLE
            voice.setImageDrawable(
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_baseline_play_arrow_24)
            )
        } else {
            voice.visibility = View.VISIBLE
            voice.setImageDrawable(
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_baseline_volume_up_24)
            )
        }
        checkBox.text = title
        // The listener is attached after isChecked is set, so only user taps reach it. selected is
        // written before the listener is told, so the listener sees the new value.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.selected = isChecked
            listener.onSubItemCheckedChange()
        }
        voice.setOnClickListener {
            listener.onSubItemClicked(item)
        }
    }
}
