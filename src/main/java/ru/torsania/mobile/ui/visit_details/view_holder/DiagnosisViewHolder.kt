/*
 * Binds an ItemInspection to a row showing its title and description text. The status icon view is
 * made visible only when the item has an icon and is hidden otherwise. The icon image itself is
 * not set here, and no click handling is attached.
 */
package ru.torsania.mobile.ui.visit_details.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemInspection

/**
 * ViewHolder ячейки с результатом осмотра/обследования/исследования
 */
class DiagnosisViewHolder(itemView: View) : BaseViewHolder<ItemInspection>(itemView) {

    /**
     * The four views are looked up once per holder and reused on every bind; because of !!, a
     * layout lacking any of these ids fails when the holder is created rather than at bind time.
     */
    private val textTitle: TextView = itemView.findViewById(R.id.item_inspection_show_title_text_view)!!
    private val textDescription: TextView = itemView.findViewById(R.id.item_inspection_show_description_text_view)!!
    private val imageShowDetails: ImageView = itemView.findViewById(R.id.item_inspection_show_details_image_view)!!
    private val imageStatus: ImageView = itemView.findViewById(R.id.item_inspection_status_image_view)!!

    override fun bind(item: ItemInspection) {
        textTitle.text = item.title
        textDescription.text = item.description

        if (item.icon == null) {
            imageStatus.visibility = View.GONE
        } else {
            imageStatus.visibility = View.VISIBLE
        }
    }
}
