/*
 * Draws one examination point as a Compose block: a cropped picture with an optional title, a
 * record-count badge and an edit button, then the point's comments and one row per recorded
 * session. The class gets the point, the image resource, the hosting fragment, the point's
 * position and a recording flag when it is built, and all of them stay fixed. Content() does not
 * handle clicks itself. It builds PointEditAction and RecordClickAction and passes them on as
 * click handlers. The play control for each session is picked only from that session's
 * playerState, so the screen shows whatever state the fragment has stored in the item's records.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.PlayerState
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.utils.view.CardButton

/**
 * index is the point's position and is only passed to PointEditAction. isRecording is only passed
 * to RecordClickAction, so it affects what a tap on a session does but not how the session is
 * drawn.
 */
internal class PointItemContent(
    private val item: PointsItem,
    private val fileResId: Int,
    private val fragment: AudioExaminationPointsFragment,
    private val index: Int,
    private val isRecording: Boolean
) {
    /**
     * Content() is an extension on ColumnScope declared inside the class, so callers need both a
     * PointItemContent receiver and a Column's content scope, for example by calling it inside
     * with(pointItemContent) within a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Clipping the outer column to 10dp corners rounds the edges of everything stacked inside
        // it, including the picture.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
        ) {
            // The children of this fixed 220dp Box are drawn in order, so the title card, badge
            // and edit button appear on top of the image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .padding(3.dp)
            ) {
                // Crop scales the picture to cover the whole box and cuts off what overflows. The
                // image has no content description, so accessibility services treat it as
                // decoration.
                Image(
                    painter = painterResource(id = fileResId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The title card is built only when title is non-null and sits in the bottom-left
                // corner over the image.
                item.title?.let { title ->
                    Card(
                        modifier = Modifier
                            .padding(8.dp)
                            .align(Alignment.BottomStart),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors().copy(containerColor = colorResource(id = R.color.colorWhite)),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                        border = null
                    ) {
                        PointTitle(title)
                    }
                }
                // The badge and the edit button both need recordCount above zero, so a point with
                // zero or a negative count shows neither and cannot be edited from this view.
                if (item.recordCount > 0) {
                    val circleSize = 22.dp
                    // The corner radius equals the 22dp size of the box, so it is clamped to half
                    // the size and the shape becomes a full circle, just like CircleShape.
                    val circleShape = RoundedCornerShape(circleSize)
                    Box(modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.BottomEnd)
                    ) {
                        // A count of exactly one shows a green check. Any higher count shows the
                        // number in a bordered white circle, so recordCount 3 shows "3".
                        if (item.recordCount == 1) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_check_circle_24),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(circleSize)
                                    .background(color = Color.Transparent, shape = CircleShape)
                                    .clip(CircleShape),
                                tint = colorResource(id = R.color.color_fab_green)
                            )
                        } else {
                            // The Box is clipped before its background and border are drawn, so
                            // both follow the circular outline.
                            Box(
                                modifier = Modifier
                                    .size(circleSize)
                                    .clip(circleShape)
                                    .background(color = Color.White, circleShape)
                                    .border(
                                        width = 0.5.dp,
                                        color = colorResource(id = R.color.colorBlack),
                                        shape = circleShape
                                    )
                            ) {
                                Text(
                                    text = item.recordCount.toString(),
                                    modifier = Modifier.align(Alignment.Center),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = colorResource(id = R.color.colorTextTitle),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }
                        }
                    }
                    // The edit button sits at the top right over the image. remember is keyed on
                    // fragment and index, so a new PointEditAction is created only when one of
                    // them changes, not on every recomposition.
                    CardButton(
                        modifier = Modifier.align(Alignment.TopEnd),
                        iconRes = R.drawable.ic_edit,
                        onClick = remember(fragment, index) {
                            PointEditAction(fragment, index)
                        }
                    )
                }
            }
            // The comments text is shown only when comments is non-null. Its bottom padding
            // separates it from the session rows below.
            item.comments?.let { comments ->
                Text(
                    text = comments,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 5.dp)
                        .padding(bottom = 10.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.colorTextGray)
                    )
                )
            }
            // One block is drawn for each entry in records. Its label comes from records.size, not
            // from recordCount.
            item.records.forEachIndexed { sessionIndex, session ->
                Column(modifier = Modifier.padding(bottom = 4.dp)) {
                    val shape = RoundedCornerShape(10.dp)
                    // The label shows records.size minus the position. With three records,
                    // position 0 shows 3 and position 2 shows 1, so the first entry gets the
                    // highest number.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Records are numbered in descending order
                        Text(
                            text = (item.records.size - sessionIndex).toString(),
                            modifier = Modifier.padding(start = 7.dp)
                        )
                        // The whole bordered row is one tap target. remember is keyed on
                        // isRecording, fragment and session, so a new RecordClickAction is created
                        // whenever the recording flag or the session changes, and the old one is
                        // not reused.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(5.dp)
                                .border(
                                    width = 0.5.dp,
                                    color = colorResource(id = R.color.colorButtonGrayBold),
                                    shape = shape
                                )
                                .clip(shape)
                                .clickable(
                                    onClick = remember(
                                        isRecording,
                                        fragment,
                                        session
                                    ) {
                                        RecordClickAction(
                                            isRecording,
                                            fragment,
                                            session
                                        )
                                    }
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(modifier = Modifier.padding(5.dp)) {
                                // The icon depends only on playerState: INITIAL shows a play
                                // arrow, PREPARING a spinner, and PLAYING a stop icon. Every state
                                // uses the same tap action built above.
                                when (session.playerState) {
                                    PlayerState.INITIAL -> {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_baseline_play_arrow_24),
                                            contentDescription = "Play button",
                                            modifier = Modifier.size(24.dp),
                                            tint = colorResource(R.color.colorButtonGrayBold)
                                        )
                                    }

                                    // The spinner is kept at the same 24dp size as the icons, so
                                    // the row does not jump in height while the session moves from
                                    // INITIAL to PREPARING to PLAYING.
                                    PlayerState.PREPARING -> {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(24.dp),
                                            color = colorResource(R.color.colorButtonGrayBold),
                                            strokeWidth = 2.dp
                                        )
                                    }

                                    // The stop icon reuses the play button's content description,
                                    // so screen readers announce both states the same way.
                                    PlayerState.PLAYING -> {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_baseline_stop_24),
                                            contentDescription = "Play button",
                                            modifier = Modifier.size(24.dp),
                                            tint = colorResource(R.color.colorButtonGrayBold)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The 8dp side padding is applied before horizontalScroll, so it stays outside
                    // the scrolling area. The bottom padding is applied after it, so it belongs to
                    // the scrolled content. This lets the diagnosis and quality cards scroll when
                    // together they are wider than the row.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .horizontalScroll(rememberScrollState())
                            .padding(bottom = 2.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each card is shown only when its value is non-null. When only quality
                        // exists, its card still starts 2dp in from the edge. ConsiliumCard is
                        // called on the fragment, so the fragment decides how the cards look.
                        session.diagnosis?.let { diagnosis ->
                            fragment.ConsiliumCard(description = diagnosis)
                        }
                        session.quality?.let { quality ->
                            fragment.ConsiliumCard(modifier = Modifier.padding(start = 2.dp), quality)
                        }
                    }
                }
            }
        }
    }
}
