/*
 * Opens the add-comment dialog with the requested point's comments, then resets the request so it
 * opens once; null does nothing.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.runtime.State
import ru.torsania.mobile.model.exam2.PointsItem

fun AudioExaminationPointsFragment.openCommentDialogIfNeeded(openCommentDialogState: State<PointsItem?>) {
    openCommentDialogState.value?.let { point ->
        openAddCommentDialog(point.comments)
        viewModel.resetCommentDialogState()
    }
}
