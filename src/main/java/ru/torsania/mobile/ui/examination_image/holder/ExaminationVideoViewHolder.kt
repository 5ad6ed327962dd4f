/*
 * Shows one examination video point as a title, a label, a shoot/reshoot button and a
 * next/complete button. The label holds either the generic video caption or the recorded file
 * path. Each bind call rewrites every text and click listener, so a recycled row carries nothing
 * over, and all clicks go to the adapter's EventListener. There is no preview, so the path text in
 * the label is the only on-screen sign that a recording exists.
 */
package ru.torsania.mobile.ui.examination_image.holder

import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.base.BaseViewHolder

class ExaminationVideoViewHolder(
    itemView: View,
    val listener: ExaminationMediaItemAdapter.EventListener?
) : BaseViewHolder<PointsItem>(itemView) {
    private val textViewType: TextView = itemView.findViewById(R.id.item_examination_type_text_View)!!
    private val buttonTakeImage: Button = itemView.findViewById(R.id.item_examination_image_take_image)!!
    private val buttonNext: Button = itemView.findViewById(R.id.item_examination_image_next)!!
    private val title: TextView = itemView.findViewById(R.id.item_examination_title_text_View)!!

    override fun bind(item: PointsItem) {
        title.text = item.title
        // A null or empty path means nothing has been recorded yet, so the label shows the generic
        // video caption and the button asks for a first shot.
        if (item.filePath == null || item.filePath?.isEmpty() == true) {
            buttonTakeImage.text = itemView.context.getString(R.string.btn_shoot)
            textViewType.text = itemView.context.getString(R.string.video)
        } else {
            textViewType.text = item.filePath
            buttonTakeImage.text = itemView.context.getString(R.string.btn_reshoot)
        }

        // The last point calls onComplete instead of onNext. adapterPosition is read when the
        // button is clicked, not when bind runs.
        if (item.isLastItem) {
            buttonNext.text = itemView.context.getString(R.string.btn_complete_examination)
            buttonNext.setOnClickListener {
                listener?.onComplete()
            }
        } else {
            buttonNext.text = itemView.context.getString(R.string.btn_next)
            buttonNext.setOnClickListener {
                listener?.onNext(item, adapterPosition)
            }
        }

        buttonTakeImage.setOnClickListener {
            listener?.onItemClicked(item)
        }

        itemView.setOnClickListener {
            listener?.onItemClicked(item)
        }
    }
}
