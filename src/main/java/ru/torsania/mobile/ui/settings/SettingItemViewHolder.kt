/*
 * Binds one ItemSetting to a button. The button shows the title string, and taps and long presses
 * report the row's id to the adapter's listener.
 */
package ru.torsania.mobile.ui.settings

import android.view.View
import com.google.android.material.button.MaterialButton
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder

class SettingItemViewHolder(
    itemView: View,
    val listener: SettingsAdapter.EventListener?,
) : BaseViewHolder<ItemSetting>(itemView) {

    private val button: MaterialButton = itemView.findViewById(R.id.settings_item_text_view)!!

    override fun bind(item: ItemSetting) {
        button.text = itemView.context.getString(item.titleResId)
        button.setOnClickListener {
            listener?.onItemSelected(item.id)
        }
        button.setOnLongClickListener {
            // With no listener this returns false, so the long press is left unconsumed.
            listener?.onItemHold(item.id) ?: false
        }
    }
}
