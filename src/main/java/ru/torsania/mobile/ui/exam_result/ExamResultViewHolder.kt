/*
 * Binds one RecordedPoint: its title, a tappable comment line and a nested list of its
 * filePathList sub-items. Each holder creates one ExamSubItemAdapter and reuses it on every bind,
 * giving it the same listener and isVideo flag.
 */
package ru.torsania.mobile.ui.exam_result

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.base.BaseViewHolder

class ExamResultViewHolder(view: View,
                           val listener: ExamFinishAdapter.EventListener,
                           private val isVideo: Boolean) : BaseViewHolder<RecordedPoint>(view) {

    private val title = itemView.findViewById<TextView>(R.id.item_patient_fullname_text_view)!!
    private val txtComment = itemView.findViewById<TextView>(R.id.txt_comment)!!
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!
    /**
     * Created once per holder, so a rebind swaps the sub-adapter's data instead of building a new
     * adapter.
     */
    private val subItemAdapter = ExamSubItemAdapter(listener, isVideo)

    override fun bind(item: RecordedPoint) {
        title.text = item.title
        recyclerView.run {
            hasFixedSize()
            layoutManager = LinearLayoutManager(itemView.context)
            // With nested scrolling off, the inner list does not scroll by itself inside the outer
            // list.
            isNestedScrollingEnabled = false
            adapter = subItemAdapter
        }
        // A null comment leaves only the label, a colon and a newline.
        txtComment.text = itemView.context.getString(R.string.comment) + ":\n" + (item.comments ?: "")
        txtComment.setOnClickListener {
            listener.onCommentClicked(item)
        }
        // The sub-item list for this point replaces whatever the reused adapter showed for the
        // previous point.
        subItemAdapter.setData(item.filePathList)
    }
}
