package ru.torsania.mobile.ui.examination_video

import androidx.compose.material3.SheetState

/**
 * Only animates the sheet away; the caller owns resetting any visibility flag.
 */
suspend fun hideCommentSheet(commentBottomSheetState: SheetState) {
    commentBottomSheetState.hide()
}
