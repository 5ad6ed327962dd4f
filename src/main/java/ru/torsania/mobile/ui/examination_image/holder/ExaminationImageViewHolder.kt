/*
 * Shows one examination point as a titled card with a photo preview, a shoot/reshoot button and a
 * next/complete button, and passes every click to the adapter's EventListener. Each bind call
 * resets the text, the type label's visibility, the image and all three click listeners, so a
 * recycled view keeps nothing from the point it showed before. A point counts as having a photo
 * only when filePath is non-null and non-empty.
 */
package ru.torsania.mobile.ui.examination_image.holder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.base.BaseViewHolder

class ExaminationImageViewHolder(
    itemView: View,
    val listener: ExaminationMediaItemAdapter.EventListener?
) : BaseViewHolder<PointsItem>(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.item_examination_image_view)!!
    private val textViewType: TextView = itemView.findViewById(R.id.item_examination_type_text_View)!!
    private val buttonTakeImage: Button = itemView.findViewById(R.id.item_examination_image_take_image)!!
    private val buttonNext: Button = itemView.findViewById(R.id.item_examination_image_next)!!
    private val title: TextView = itemView.findViewById(R.id.item_examination_title_text_View)!!

    override fun bind(item: PointsItem) {
        title.text = item?.title ?: ""
        // With no photo, the type label is shown and the button asks for a first shot. Any pending
        // Glide request on the view is cancelled before the view is blanked, so a slow load
        // started for an earlier point cannot fill it later.
        if (item?.filePath == null || item.filePath?.isEmpty() == true) {
            buttonTakeImage.text = itemView.context.getString(R.string.btn_shoot)
            textViewType.visibility = View.VISIBLE
            Glide.with(itemView.context).clear(image)
            image.setImageDrawable(null)
        } else {
            textViewType.visibility = View.GONE

            // The image view is only loaded when a path exists; an empty point clears it above.
            Glide
                .with(itemView.context)
                .load(item.filePath)
                .centerCrop()
                .into(image)

            buttonTakeImage.text = itemView.context.getString(R.string.btn_reshoot)
        }

        // The last point calls onComplete instead of onNext. adapterPosition is read when the
        // button is clicked, not when bind runs, so it follows moves made after binding.
        if (item?.isLastItem == true) {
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

        // The shoot button and the whole card report the same onItemClicked, so tapping anywhere
        // on the card starts the same capture flow.
        buttonTakeImage.setOnClickListener {
            item?.let { listener?.onItemClicked(item) }
        }

        itemView.setOnClickListener {
            item?.let { listener?.onItemClicked(item) }
        }
    }
}
