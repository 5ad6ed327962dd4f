/*
 * Applies an ItemButton to a single MaterialButton, resolving the item's colour and icon resource
 * ids through the item view's context.
 */
package ru.torsania.mobile.ui.visits.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.base.BaseViewHolder
import ru.torsania.mobile.ui.visits.data.ItemButton

class ButtonViewHolder(itemView: View) : BaseViewHolder<ItemButton>(itemView) {

    /**
     * Looked up once at construction; a layout without item_button throws here rather than in
     * bind.
     */
    val button: MaterialButton = itemView.findViewById(R.id.item_button)!!

    override fun bind(item: ItemButton) {
        button.textAlignment = item.textAlignment

        button.setTextColor(ContextCompat.getColor(itemView.context, item.textColor))

        // The icon and gravity are set or cleared on every bind, because a recycled holder
        // otherwise keeps the previous item's icon.
        item.icon?.let {
            button.icon = ContextCompat.getDrawable(itemView.context, item.icon)
            button.iconGravity = item.iconGravity
        } ?: run {
            button.icon = null
        }

        // Clearing the state list animator removes the state-driven animation, such as elevation
        // on press, that the button would otherwise run.
        button.stateListAnimator = null
        button.setBackgroundColor(ContextCompat.getColor(itemView.context, item.background))

        button.text = item.label
    }
}
