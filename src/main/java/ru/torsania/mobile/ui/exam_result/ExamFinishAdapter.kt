/*
 * Shows a list of RecordedPoint entries, each drawn by an ExamResultViewHolder that holds its own
 * nested list of sub-items. The listener and isVideo flag given to the constructor are passed into
 * every row holder and from there into each sub-item row. setData replaces the whole list and
 * redraws it, and statusChanged redraws a single row.
 */
package ru.torsania.mobile.ui.exam_result

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.viewholder.NullViewHolder

class ExamFinishAdapter(
    private val listener: EventListener,
    private val isVideo: Boolean
) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * The adapter keeps its own list, but addAll copies only references, so checkbox changes in
     * sub-item rows change the same objects the caller holds.
     */
    private val data = arrayListOf<RecordedPoint>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // TYPE_EXAM inflates item_exam_review with an ExamResultViewHolder; any other view type
        // gets item_null with a NullViewHolder.
        return if (viewType == TYPE_EXAM) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_exam_review, parent, false
            )
            ExamResultViewHolder(view, listener, isVideo)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_null, parent, false
            )
            NullViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = data[position]
        // Only ExamResultViewHolder rows are bound to their item; any other holder is left as it
        // was inflated.
        when (holder) {
            is ExamResultViewHolder -> holder.bind(item)
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // Every position reports TYPE_EXAM, whatever the item holds.
        return TYPE_EXAM
    }

    fun setData(list: ArrayList<RecordedPoint>, _isVideo: Boolean) {
        data.clear()
        data.addAll(list)
        // Redraws every row instead of working out which items changed.
        notifyDataSetChanged()
    }

    fun statusChanged(position: Int) {
        // Rebinds one row; the position must lie within 0 until getItemCount().
        notifyItemChanged(position)
    }

    /**
     * A single listener object serves rows and sub-rows alike. onSubItemCheckedChange is called
     * after the sub-item's selected flag has already been updated.
     */
    interface EventListener {
        fun onCommentClicked(item: RecordedPoint)
        fun onSubItemClicked(item: ItemPointSubItem)
        fun onSubItemCheckedChange()
    }

    companion object {
        private const val TYPE_EXAM = 1
    }
}
