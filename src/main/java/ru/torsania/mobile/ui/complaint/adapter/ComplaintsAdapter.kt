/*
 * Shows each QuestionGroup as a checkbox. While the group is ticked, a nested ClaimAdapter list of
 * its questions and a text field are shown under it. Each holder's MyCustomEditTextListener reads
 * the adapter's current list through a live view and writes typed text into the item at its stored
 * position. For that reason, onBindViewHolder must call updatePosition before it sets the text.
 * Ticking a group stores isChecked in the item, rebuilds the nested list and notifies
 * OnItemTextChangeListener.
 */
package ru.torsania.mobile.ui.complaint.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.ItemComplaintBinding
import ru.torsania.mobile.model.QuestionGroup

class ComplaintsAdapter(private var listener: OnItemTextChangeListener) :
    ListAdapter<QuestionGroup, ComplaintsAdapter.ComplaintsViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplaintsViewHolder {
        val binding =
            ItemComplaintBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder gets its own watcher over a view that always reads the adapter's current
        // list. Edits are written into that list's items by index.
        val edtListener = MyCustomEditTextListener(object : AbstractList<QuestionGroup>() {
            override val size: Int get() = currentList.size
            override fun get(index: Int): QuestionGroup = currentList[index]
        })
        return ComplaintsViewHolder(binding, listener, edtListener)
    }

    override fun onBindViewHolder(holder: ComplaintsViewHolder, position: Int) {
        holder.bind(currentList[position])
        // This must run before setText below. setText makes the watcher write into the item at the
        // stored position, so a stale position would put this text into another group.
        holder.myCustomEditTextListener.updatePosition(position)
        // A null textValue is shown as an empty field.
        holder.binding.etClaim.setText(currentList[position].textValue.orEmpty())
    }

    class ComplaintsViewHolder(
        val binding: ItemComplaintBinding,
        private val listener: OnItemTextChangeListener?,
        val myCustomEditTextListener: MyCustomEditTextListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Checked groups get a fresh ClaimAdapter filled from questionAndClaims. A null list
         * leaves the nested list empty. Unchecked groups hide the list, the divider and clSub.
         */
        fun bind(item: QuestionGroup) {
            binding.cbClaim.isChecked = item.isChecked
            binding.cbClaim.text = item.title
            val rv: RecyclerView = itemView.findViewById(R.id.rv_claim)!!
            if (item.isChecked) {
                rv.visibility = View.VISIBLE
                rv.layoutManager = LinearLayoutManager(
                    itemView.context, LinearLayoutManager.VERTICAL, false
                )
                rv.setHasFixedSize(true)
                val claimAdapter = ClaimAdapter()
                rv.adapter = claimAdapter
                item.questionAndClaims?.let { claimAdapter.setData(it) }
                binding.viewLine.visibility = View.VISIBLE
                binding.clSub.visibility = View.VISIBLE
            } else {
                rv.visibility = View.GONE
                binding.viewLine.visibility = View.GONE
                binding.clSub.visibility = View.GONE
            }

            // The click has already toggled cbClaim, so its state is copied into the item before
            // the views are shown or hidden to match.
            binding.cbClaim.setOnClickListener {
                item.isChecked = binding.cbClaim.isChecked

                if (item.isChecked) {
                    rv.layoutManager = LinearLayoutManager(
                        itemView.context, LinearLayoutManager.VERTICAL, false
                    )
                    rv.setHasFixedSize(true)
                    val claimAdapter = ClaimAdapter()
                    rv.adapter = claimAdapter
                    item.questionAndClaims?.let { claimAdapter.setData(it) }
                    binding.viewLine.visibility = View.VISIBLE
                    binding.clSub.visibility = View.VISIBLE
                    rv.visibility = View.VISIBLE
                } else {
                    binding.viewLine.visibility = View.GONE
                    binding.clSub.visibility = View.GONE
                    rv.visibility = View.GONE
                }
                // The listener is called for both ticks and unticks, once the item and the views
                // agree.
                listener?.onItemClickedOrChanged()
            }
            binding.etClaim.addTextChangedListener(myCustomEditTextListener)
        }

    }

    /**
     * Text edits go only into the list passed in. This class never notifies
     * OnItemTextChangeListener.
     */
    class MyCustomEditTextListener(private val mDataset: List<QuestionGroup>) :
        TextWatcher {
        /**
         * Stays 0 until the first bind calls updatePosition.
         */
        private var position = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Each keystroke replaces textValue with the whole current text. For example, typing
            // "ab" stores "a" and then "ab".
            mDataset[position].textValue = charSequence.toString()
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    interface OnItemTextChangeListener {
        fun onItemClickedOrChanged()
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<QuestionGroup> =
            object : DiffUtil.ItemCallback<QuestionGroup>() {
                override fun areItemsTheSame(
                    oldItem: QuestionGroup,
                    newItem: QuestionGroup
                ): Boolean {
                    // Items with equal ids are treated as the same row.
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: QuestionGroup,
                    newItem: QuestionGroup
                ): Boolean {
                    // Only textValue is compared, so a change to isChecked or title alone is not
                    // seen as a content change.
                    return oldItem.textValue == newItem.textValue
                }
            }
    }
}
