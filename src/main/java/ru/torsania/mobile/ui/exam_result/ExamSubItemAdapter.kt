/*
 * Holds the sub-items of one recorded point and draws each with an ExamResultSubitemViewHolder.
 * There is a single view type, and every holder gets the listener and isVideo flag given at
 * construction.
 */
package ru.torsania.mobile.ui.exam_result

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem

class ExamSubItemAdapter(
    private var listener: ExamFinishAdapter.EventListener,
    private val isVideo: Boolean
): RecyclerView.Adapter<ExamResultSubitemViewHolder>() {
    private val data = arrayListOf<ItemPointSubItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamResultSubitemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_exam_review_subitem, parent, false
        )
        return ExamResultSubitemViewHolder(view, listener, isVideo)
    }

    override fun onBindViewHolder(holder: ExamResultSubitemViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only references are copied, so the items stay shared with the RecordedPoint's filePathList.
     */
    fun setData(list: ArrayList<ItemPointSubItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }
}
