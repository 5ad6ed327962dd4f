/*
 * Binds an ItemInspection to an exam row showing its date, its title and a status label, and hides
 * the status icon. A click on the row is forwarded to EventListener.onExamClicked. In
 * VisitDetailsFragment, that handler either opens the exam's web page or starts examination setup.
 */
package ru.torsania.mobile.ui.visit_details.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.torsania.mobile.R
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.model.visit.statusText
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visit_details.VisitDetailsAdapter
import ru.torsania.mobile.ui.visits.data.ItemInspection

/**
 * ViewHolder ячейки с результатом осмотра/обследования/исследования
 */
class InspectionVisitViewHolder(
    itemView: View,
    val listener: VisitDetailsAdapter.EventListener
) : BaseViewHolder<ItemInspection>(itemView) {

    private val textTitle: TextView =
        itemView.findViewById(R.id.item_inspection_show_title_text_view)!!
    private val textDescription: TextView =
        itemView.findViewById(R.id.item_inspection_show_description_text_view)!!
    private val imageShowDetails: ImageView =
        itemView.findViewById(R.id.item_inspection_show_details_image_view)!!
    private val imageStatus: ImageView = itemView.findViewById(R.id.item_inspection_status_image_view)!!
    private val date: TextView = itemView.findViewById(R.id.item_inspection_show_title_a_text_view)!!

    override fun bind(item: ItemInspection) {
        date.text = item.date
        textTitle.text = item.title
        // statusText yields a pair used as (string resource, color resource); the cast means every
        // item bound here must carry an Exam as the second element of its pair.
        val examStatus = (item.exam.second as Exam).statusText()
        textDescription.text = textTitle.context.getString(examStatus.first)
        textDescription.setTextColor(itemView.context.getColor(examStatus.second))
        itemView.setOnClickListener { }
        imageStatus.visibility = View.GONE
        // The listener is reattached on every bind, so a recycled row reports the item it
        // currently shows rather than the one it was first bound to.
        itemView.setOnClickListener {
            listener.onExamClicked(item)
        }
    }
}
