/*
 * Hides the comment bottom sheet. hide() suspends until the hide animation finishes, so this must
 * run in a coroutine.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideCommentSheet(commentBottomSheetState: SheetState) {
    commentBottomSheetState.hide()
}
