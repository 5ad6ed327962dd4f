package ru.torsania.mobile.ui.exam_result

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.utils.SoundPlayerHelper

/**
 * The player of a review card's recordings. A card has one while it holds recordings; pausing it
 * stops the shared sound player.
 */
class PointPlayerView {
    fun pausePlayer() = SoundPlayerHelper.stopPlayer()
}

/**
 * One point of the review grid: its picture (the video frame, else the point image, else a player
 * placeholder), title and description, and, while it holds recordings, play, send-selection,
 * comment and clear buttons. The microphone button shows only while the Bluetooth microphone is
 * connected. Selection and playing state are read from the files.
 */
@Composable
fun PointItem(
    bitmap: Bitmap?,
    title: String,
    subTitle: String,
    selectedImageResId: Int?,
    filesList: List<ItemPointSubItem>,
    isInBluetoothMode: Boolean,
    isMicInBluetoothModeEnabled: Boolean,
    isPlaying: Boolean,
    isVisibleBottomLine: Boolean,
    modifier: Modifier = Modifier,
    onItemClick: () -> Unit,
    onCommentClick: () -> Unit,
    onClearRecordClick: () -> Unit,
    onStartTranscribeClick: (String) -> Unit,
    onPlayAudioClick: (PointPlayerView?) -> Unit,
    onCloseAudioFullScreen: () -> Unit,
    onDeleteFileChecked: (Boolean) -> Unit,
    onUseMicBluetoothClick: (Boolean) -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // The grid changes the files' flags in place, so the shown selection is kept here as well.
    var allSelected by remember(filesList) { mutableStateOf(filesList.isNotEmpty() && filesList.all { it.selected }) }
    val playing = isPlaying || filesList.any { it.isPaying }
    val iconTint = colorResource(id = R.color.colorButtonGrayBold)

    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(shape)
                    .background(colorResource(id = R.color.colorWhite))
                    .clickable(onClick = onItemClick)
            ) {
                when {
                    bitmap != null -> Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )

                    selectedImageResId != null -> Image(
                        painter = painterResource(id = selectedImageResId),
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )

                    else -> Image(
                        painter = painterResource(id = R.drawable.video_player_button),
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = colorResource(id = R.color.colorTextTitle), fontSize = 14.sp)
                )
                if (subTitle.isNotEmpty()) {
                    Text(
                        text = subTitle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(color = colorResource(id = R.color.colorTextGray), fontSize = 12.sp)
                    )
                }
            }
        }
        // Under the picture and across the whole card, so that all five icons fit a phone's half width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (filesList.isNotEmpty()) {
                PointItemIcon(
                    if (playing) R.drawable.ic_baseline_stop_24 else R.drawable.ic_baseline_play_arrow_24,
                    iconTint
                ) { onPlayAudioClick(PointPlayerView()) }
                PointItemIcon(
                    if (allSelected) R.drawable.ic_check_box_checked else R.drawable.ic_check_box_unchecked,
                    iconTint
                ) {
                    allSelected = !allSelected
                    onDeleteFileChecked(allSelected)
                }
            }
            PointItemIcon(R.drawable.ic_edit, iconTint, onCommentClick)
            if (filesList.isNotEmpty()) {
                PointItemIcon(R.drawable.ic_remove, iconTint, onClearRecordClick)
            }
            if (isMicInBluetoothModeEnabled) {
                PointItemIcon(
                    R.drawable.ic_microphone,
                    if (isInBluetoothMode) colorResource(id = R.color.color_fab_green) else iconTint
                ) { onUseMicBluetoothClick(!isInBluetoothMode) }
            }
        }
        if (isVisibleBottomLine) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(id = R.color.colorGray1))
            )
        }
    }
}

@Composable
private fun PointItemIcon(iconRes: Int, tint: Color, onClick: () -> Unit) {
    Icon(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        tint = tint
    )
}
