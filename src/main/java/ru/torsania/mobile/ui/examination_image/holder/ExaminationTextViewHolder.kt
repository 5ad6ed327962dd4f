/*
 * Binds a PointsItem to a text field and writes each edit straight back into that same item
 * object, so the values live in the point list rather than in the views. The single watcher field
 * is what keeps a recycled holder writing only to the item it currently shows.
 */
package ru.torsania.mobile.ui.examination_image.holder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import ru.torsania.mobile.databinding.ItemExaminationTextBinding
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.base.BaseViewHolder

/**
 * A manual value for one point: the point title is the field's hint, and what is typed is kept in
 * the point's textValue, which the exam stores when it is sent.
 */
class ExaminationTextViewHolder(itemView: View) : BaseViewHolder<PointsItem>(itemView) {
    private val binding = ItemExaminationTextBinding.bind(itemView)

    /**
     * Holders are recycled, so the watcher of the previously bound point is removed before the new
     * point's value is shown.
     */
    private var textWatcher: TextWatcher? = null

    override fun bind(item: PointsItem) {
        binding.tilItemExaminationText.hint = item.title ?: ""
        // setText fires any attached watcher, so without this removal the new point's value would
        // be written into the previous point's textValue.
        textWatcher?.let { binding.etItemExaminationText.removeTextChangedListener(it) }
        binding.etItemExaminationText.setText(item.textValue ?: "")
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field stores an empty string here, not null.
                item.textValue = s?.toString()
            }
        }
        binding.etItemExaminationText.addTextChangedListener(textWatcher)
    }
}
