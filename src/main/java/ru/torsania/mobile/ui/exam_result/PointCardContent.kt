/*
 * Draws one recorded point's card on the exam result screen as Compose content. It shows a 230dp
 * preview image with a small info card laid over it, then one row per file with play and select
 * icons, then optional comment text, and finally an edit button laid over the top-right corner. An
 * instance is passed wherever a ColumnScope content block is expected. Every click is handed to
 * PlayItemClick, SelectItemClick or EditPointClick objects built from the fragment, the point's
 * index and the file. The icons are read from each file's isPaying and selected flags when the
 * content is composed.
 */
package ru.torsania.mobile.ui.exam_result

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import ru.torsania.mobile.R
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.utils.view.CardButton

/**
 * Holds the fragment, the point's position and the point, so that each click handler it builds can
 * report back which point, and which file, was touched.
 */
class PointCardContent(
    private val fragment: ExaminationResultFragment,
    private val index: Int,
    private val point: RecordedPoint
) : @Composable ColumnScope.() -> Unit {

    /**
     * Runs as the ColumnScope receiver of the lambda type, so Compose calls this each time the
     * hosting card composes its content.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The outer Box lets the edit button sit on top of the clipped column instead of below it
        // in the flow.
        Box {
            Column(
                Modifier
                    .clip(
                        RoundedCornerShape(10.dp)
                    )
            ) {
                // The image area has a fixed height of 230dp, so every card keeps the same preview
                // size whatever the source image's aspect ratio; Crop fills that area and trims
                // the overflow.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(230.dp)
                        .padding(3.dp),
                ) {
                    // The image source is picked in a fixed order: a resource id wins over a
                    // bitmap, and when both are null a generic video player drawable is shown. The
                    // !! reads rely on the property still being non-null right after the check.
                    if (point.imageResId != null)
                        Image(
                            painter = painterResource(
                                id = point.imageResId!!
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(3.dp),
                            contentScale = ContentScale.Crop
                        )
                    else if (point.imageBitmap != null)
                        Image(
                            bitmap = point.imageBitmap!!.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(3.dp),
                            contentScale = ContentScale.Crop
                        )
                    else
                        Image(
                            painter = painterResource(id = R.drawable.video_player_button),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(3.dp),
                            contentScale = ContentScale.Crop
                        )

                    // The info card is pinned to the bottom-left corner of the image area, with
                    // 8dp of inset, and a white background so it stays readable over any picture.
                    Card(
                        modifier = Modifier
                            .padding(8.dp)
                            .align(Alignment.BottomStart),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors().copy(
                            containerColor = colorResource(id = R.color.colorWhite)
                        ),
                        elevation = CardDefaults.cardElevation(
                            defaultElevation = 2.dp
                        ),
                        content = PointCardInner(point)
                    )
                }

                // Each entry in filePathList becomes one clickable row; when the list is empty,
                // the card goes straight from the image to the comments.
                for (file in point.filePathList) {

                    // When isPaying is true, the row shows a stop icon; otherwise it shows a play
                    // icon.
                    val playButtonId = if (file.isPaying)
                        R.drawable.ic_baseline_stop_24 else R.drawable.ic_baseline_play_arrow_24

                    val shape = RoundedCornerShape(10.dp)

                    // The modifier order matters: clip comes after border and before clickable, so
                    // the press ripple is cut to the same 10dp rounded outline that the border
                    // draws.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(5.dp)
                            .border(
                                width = 0.5.dp,
                                color = colorResource(R.color.colorButtonGrayBold),
                                shape = shape
                            )
                            .clip(shape)
                            .clickable(
                                onClick = remember(fragment, index, file) {
                                    // remember keeps the same listener object across
                                    // recompositions until the fragment, index or file changes, so
                                    // a different file instance in the list produces a fresh
                                    // handler for that row.
                                    PlayItemClick(fragment, index, file)
                                }
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier.padding(5.dp)
                        ) {
                            Icon(
                                painter = painterResource(id = playButtonId),
                                contentDescription = "Play button",
                                modifier = Modifier.size(24.dp),
                                tint = colorResource(id = R.color.colorButtonGrayBold),
                            )
                        }
                        Box(
                            modifier = Modifier.padding(5.dp)
                        ) {

                            // This checkbox has its own clickable, clipped to a circle, so a tap
                            // on it selects the file, while a tap elsewhere in the row goes to the
                            // play handler.
                            Icon(
                                painter = painterResource(
                                    id = if (file.selected)
                                        R.drawable.ic_check_box_checked
                                    else
                                        R.drawable.ic_check_box_unchecked
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(28.dp)
                                    .background(
                                        color = Color.Transparent,
                                        shape = CircleShape
                                    )
                                    .clip(CircleShape)
                                    .clickable(
                                        onClick = remember(fragment, file) {
                                            // This listener is keyed only on the fragment and the
                                            // file, unlike the play listener, because the select
                                            // handler is built without the index.
                                            SelectItemClick(fragment, file)
                                        }
                                    ),
                                tint = colorResource(id = R.color.colorButtonGrayBold)
                            )
                        }
                    }
                }

                // The comment text is added only when comments is non-null; a null value leaves no
                // empty space below the file rows.
                point.comments?.let { comments ->
                    Text(
                        text = comments,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 5.dp)
                            .padding(bottom = 10.dp),
                        style = TextStyle.Default.copy(
                            color = colorResource(id = R.color.colorTextGray)
                        ),
                    )
                }
            }

            // The edit button is aligned TopEnd in the outer Box, so it floats above the image and
            // is not clipped by the column's rounded shape.
            CardButton(
                modifier = Modifier
                    .align(Alignment.TopEnd),
                buttonIcon = R.drawable.ic_edit,
                outsideClickListener = remember(fragment, index) {
                    // The edit handler gets only the fragment and the index, so it finds the point
                    // by its position, not through the point object.
                    EditPointClick(fragment, index)
                },
            )
        }
    }
}
