package ru.torsania.mobile.ui.examination_audio

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.components.audiovisualizer.BarVisualizer
import ru.torsania.mobile.utils.extension.safeClick

internal class AudioExaminationPointsFragment : Fragment() {

    /**
     * The opt-in is needed for pointerInteropFilter, which hands raw MotionEvents to the lambda.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun AutoRecordProgressContent(
        totalTime: Long,
        timeLeft: Long,
        pauseAutoRecord: () -> Unit,
        resumeAutoRecord: () -> Unit,
        closeAutoRecord: () -> Unit
    ) {
        // A tap anywhere on the gray backdrop outside the circle closes the auto record. Touches
        // consumed by the circle's filter do not close it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.colorGray1))
                .safeClick(closeAutoRecord)
        ) {

            Box(
                modifier = Modifier
                    .size(250.dp)
                    .align(Alignment.Center)
                    .background(
                        color = colorResource(id = R.color.colorWhite),
                        shape = CircleShape
                    )
                    // Holding the circle pauses the auto record, releasing resumes it
                    .pointerInteropFilter {
                        // Returning true for ACTION_DOWN claims the gesture so the later ACTION_UP
                        // reaches this filter. Any other action, including ACTION_CANCEL, returns
                        // false and calls neither callback.
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                pauseAutoRecord()
                                true
                            }
                            // Only ACTION_UP resumes, so a gesture that ends in cancel leaves the
                            // record paused.
                            MotionEvent.ACTION_UP -> {
                                resumeAutoRecord()
                                true
                            }
                            else -> false
                        }
                    }
            ) {

                // Progress is the fraction of time left, so the ring starts full and empties as
                // timeLeft drops. Example: totalTime 10000, timeLeft 2500 gives 0.25. A zero
                // totalTime gives NaN or infinity as a float.
                CircularProgressIndicator(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    progress = {
                        timeLeft.toFloat() / totalTime
                    },
                    color = colorResource(id = R.color.color_fab_green),
                    strokeWidth = 8.dp
                )

                Text(
                    text = stringResource(id = R.string.stop_auto_record),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 25.dp)
                        .wrapContentSize(),
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.colorTextTitle),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    private fun BarVisualizerContent(
        modifier: Modifier,
        sessionId: Int
    ) {
        AndroidView(
            factory = { context ->
                BarVisualizer(context).apply {
                    // The bar color is resolved from the view's context once, at creation.
                    setCustomColor(ContextCompat.getColor(context, R.color.colorWhite))
                    // The session id is read only when the view is created. The update block is
                    // empty, so a later sessionId passed to this composable does not reach the
                    // existing view.
                    setPlayer(sessionId)
                }
            },
            modifier = modifier,
            update = { }
        )
    }
}
