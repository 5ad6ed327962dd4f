/*
 * Shows permission requests in a RecyclerView and marks each row with a checked or error icon
 * according to its grant state. submitData replaces the whole list. Every row's settings button
 * calls the same callback without saying which item was tapped.
 */
package ru.torsania.mobile.ui.permission.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.ItemPermissionBinding
import ru.torsania.mobile.ui.permission.data.RequestPermissionItem

class RequestPermissionAdapter(private val onSettingsItemSelected: () -> Unit) :
		RecyclerView.Adapter<RequestPermissionAdapter.RequestPermissionViewHolder>() {
	private var dataList: List<RequestPermissionItem> = emptyList()

	inner class RequestPermissionViewHolder(val binding: ItemPermissionBinding) :
			RecyclerView.ViewHolder(binding.root) {
		fun bind(item: RequestPermissionItem) {
			binding.apply {
				txtTitle.setText(root.context.getString(item.titleRes))
				// Only the start (left) drawable is set, and the zeros leave the other three sides
				// empty.
				txtTitle.setCompoundDrawablesWithIntrinsicBounds(
						if (item.isChecked) R.drawable.ic_checked else R.drawable.ic_error,
						0,
						0,
						0
				)
				imgSettings.setOnClickListener {
					onSettingsItemSelected()
				}
			}
		}
	}

	override fun onCreateViewHolder(
			parent: ViewGroup,
			viewType: Int
	): RequestPermissionViewHolder {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_permission, parent, false)
		val binding = ItemPermissionBinding.bind(view)
		return RequestPermissionViewHolder(binding)
	}

	override fun onBindViewHolder(holder: RequestPermissionViewHolder, position: Int) {
		holder.bind(dataList[position])
	}

	override fun getItemCount(): Int {
		return dataList.size
	}

	fun submitData(data: List<RequestPermissionItem>) {
		dataList = data
		// The whole list is redrawn because the new list is not compared with the old one.
		notifyDataSetChanged()
	}
}
