/*
 * Opens the comment bottom sheet from a coroutine.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun expandCommentSheet(
    commentBottomSheetState: SheetState,
    showCommentBottomSheet: MutableState<Boolean>,
) {
    // The visibility flag is raised first. Then expand() suspends until the sheet's expand
    // animation ends.
    showCommentBottomSheet.value = true
    commentBottomSheetState.expand()
}
