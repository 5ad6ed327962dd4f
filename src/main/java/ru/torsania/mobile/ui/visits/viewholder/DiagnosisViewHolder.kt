/*
 * Copies the four strings of an ItemDiagnosis into four text views that are found once when the
 * holder is created. bind only assigns text, so every field is overwritten when the holder is
 * recycled and no earlier value stays visible.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import android.widget.TextView
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemDiagnosis

class DiagnosisViewHolder(itemView: View) : BaseViewHolder<ItemDiagnosis>(itemView) {

    /**
     * Each lookup uses !!, so a layout missing any of these ids throws when the holder is built,
     * not during bind.
     */
    private val textViewTitle = itemView.findViewById<TextView>(R.id.item_diagnosis_title_text_view)!!
    private val textViewTitleDescription = itemView.findViewById<TextView>(R.id.item_diagnosis_title_description_text_view)!!
    private val textViewTreatmentTitle = itemView.findViewById<TextView>(R.id.item_diagnosis_treatment_title_text_view)!!
    private val textViewTreatmentDescription = itemView.findViewById<TextView>(R.id.item_diagnosis_treatment_description_text_view)!!

    override fun bind(item: ItemDiagnosis) {
        textViewTitle.text = item.title
        textViewTitleDescription.text = item.titleDescription
        textViewTreatmentTitle.text = item.treatmentTitle
        textViewTreatmentDescription.text = item.treatmentDescription
    }
}
