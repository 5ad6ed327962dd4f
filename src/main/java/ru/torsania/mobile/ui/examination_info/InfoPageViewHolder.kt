/*
 * Binds one ItemInfo page: its title, HTML description and image, and which of the forward arrow,
 * skip, start and device action buttons show. Every click goes straight to the adapter's
 * EventListener, and the holder keeps only its binding and listener.
 */
package ru.torsania.mobile.ui.examination_info

import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.text.HtmlCompat

import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.ItemInfoPageBinding
import ru.torsania.mobile.ui.base.BaseViewHolder

class InfoPageViewHolder(
    val binding: ItemInfoPageBinding,
    val listener: InfoPageAdapter.EventListener
) : BaseViewHolder<ItemInfo>(binding.root) {

    override fun bind(item: ItemInfo) {
        with(binding) {
            when {
                // Visibility is set in both branches here, and likewise for the skip, start and
                // action areas below, because a recycled holder keeps whatever the previous page
                // set.
                item.showForward ->
                    itemInfoForward.visibility = View.VISIBLE

                else ->
                    itemInfoForward.visibility = View.GONE
            }

            // Passes the action as it is, which is null on pages with no device action.
            infoPageProgressCancelButton.setOnClickListener {
                listener.onActionCancelClicked(item.action)
            }

            // 111: connect otoscope, 112: connect phonendoscope
            when (item.action) {
                111 ->
                    with(bottomActionsLayout){
                        visibility = View.VISIBLE
                        // item.action is 111 in this branch, so the !! cannot fail.
                        actionButton.setOnClickListener { listener.onActionButtonClicked(item.action!!) }
                    }

                112 ->
                    with(bottomActionsLayout){
                        visibility = View.VISIBLE
                        actionButton.text = root.context.getString(R.string.connect_phonendoscope)
                        actionButton.setOnClickListener { listener.onActionButtonClicked(item.action!!) }
                    }

                else ->
                    bottomActionsLayout.visibility = View.GONE
            }

            item.startButtonText?.let {
                infoPageNextButton.text = it
            }

            infoPageTitleTextView.text = item.title
            infoPageDescriptionTextView.movementMethod = LinkMovementMethod.getInstance()
            // A null description becomes empty text, and the movement method set just above makes
            // links in the HTML respond to taps.
            infoPageDescriptionTextView.text = HtmlCompat.fromHtml(item.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            item.imageResID?.let {
                infoPageImageView.setImageResource(it)
            }

            when {
                item.showSkip -> infoPageSkipButton.visibility = View.VISIBLE
                else -> infoPageSkipButton.visibility = View.GONE
            }
            when {
                item.showStartButton -> infoPageNextButton.visibility = View.VISIBLE
                else -> infoPageNextButton.visibility = View.GONE
            }

            itemInfoForward.setOnClickListener {
                // The position is read when the arrow is tapped, not at bind time, so it reflects
                // where the row is at that moment.
                listener.navigateForward(bindingAdapterPosition)
            }

            infoPageSkipButton.setOnClickListener {
                listener.onSkipClicked()
            }
            infoPageNextButton.setOnClickListener {
                listener.onNextClicked()
            }
        }
    }
}
