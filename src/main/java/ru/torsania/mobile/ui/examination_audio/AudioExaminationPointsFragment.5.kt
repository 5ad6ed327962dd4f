package ru.torsania.mobile.ui.examination_audio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.AudioState
import ru.torsania.mobile.utils.MicRecorder
import ru.torsania.mobile.utils.view.CustomButton

class AudioExaminationPointsFragment : Fragment() {
    private var minCountOfPointsToCompleteExam: Int = 0

    private val examPointsSkipAllowed = false

    private var appointedExam: Exam? = null

    companion object {
        val TAG: String = AudioExaminationPointsFragment::class.java.simpleName

        fun bundle(
            examTypesItem: ExamTypesItem,
            patient: ItemPatient,
            appointedExam: Exam?,
        ) =
            bundleOf(
                "exam_type_item" to examTypesItem,
                "patient" to patient,
                "appointed_exam" to appointedExam
            )
    }

    /**
     * The parameters are State holders read inside this composable, so a change to any of them
     * recomposes this content.
     */
    @Composable
    private fun examinationPointsContent(
        recordingState: State<Result<AudioState>>,
        pointItemsState: State<List<PointsItem>>,
        volumeVisibilityState: State<Boolean>,
        volumeState: State<Int>,
        autoRecordDelayOnTickState: State<Long>,
        autoRecordTotalDelay: Long?,
        pauseAutoRecord: () -> Unit,
        resumeAutoRecord: () -> Unit,
        closeAutoRecord: () -> Unit,
        pointsLazyGridState: LazyGridState,
        contentPadding: PaddingValues
    ) = Box(
        Modifier
            .padding(contentPadding)
    ) {
        // A failed recording result is shown as the initial state, so errors leave the record
        // button outlined and disabled rather than crashing the UI.
        val recordingState = recordingState.value.getOrNull() ?: AudioState.Initial

        val pointItems = pointItemsState.value
        val hasSelectedPointItems = pointItems.any { it.isSelected }
        val hasRecordedPointItems = pointItems.any { it.recordCount > 0 }
        val recordedPointItemsCount = pointItems
            .filter { it.recordCount > 0 }
            .size
        val allPointItemsCount = pointItems.size

        // A consilium-enabled appointed exam can be completed no matter how many points were
        // recorded; otherwise the recorded count must reach the minimum. With the minimum at its
        // default 0, any count passes.
        val canBeCompleted = recordedPointItemsCount >= minCountOfPointsToCompleteExam
                || appointedExam?.isConsiliumAvailable() == true

        val recordingEmpty = recordingState is AudioState.Initial
        val recording = recordingState is AudioState.Recording
        // With no items, lastOrNull() is null so isLast is true, which keeps Next disabled;
        // otherwise Next is enabled only while the last item is not the selected one.
        val isLast = pointItems.lastOrNull()?.isSelected ?: true
        // isFirst holds the first selected item, not the first item; its recordCount decides
        // between the "repeat" and "start recording" titles.
        val isFirst = pointItems.firstOrNull { it.isSelected }
        val startRecording = recordingState is AudioState.Streaming || recordingState is AudioState.Recording

        // examPointsSkipAllowed is always false here, so the else branch runs: every point must be
        // recorded. For example, 8 points with 3 recorded gives 5 still needed, regardless of
        // minCountOfPointsToCompleteExam.
        val recordNeedCount = if (examPointsSkipAllowed && allPointItemsCount >= minCountOfPointsToCompleteExam) {
            minCountOfPointsToCompleteExam - recordedPointItemsCount
        } else {
            allPointItemsCount - recordedPointItemsCount
        }

        Column {
            if (recordNeedCount > 0) {
                // The "need to record" hint is hidden for consilium-enabled exams, since
                // completing them does not depend on the recorded count.
                if (appointedExam?.isConsiliumAvailable() != true) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 10.dp, 0.dp, 10.dp),
                        text = stringResource(R.string.need_to_record, recordNeedCount),
                        style = TextStyle.Default.copy(
                            color = colorResource(id = R.color.colorTextTitle),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }

            PointItemsList(
                modifier = Modifier,
                pointItems = pointItems,
                state = pointsLazyGridState,
                isRecording = recording
            )
        }

        if (volumeVisibilityState.value) {
            VolumeContent(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp),
                volumeState = volumeState
            )
        }

        // The whole bottom action bar (complete, record, next) is shown only when some point is
        // selected.
        if (hasSelectedPointItems) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(90.dp)
                    .fillMaxWidth()
                    .shadow(10.dp)
                    .background(colorResource(id = R.color.colorWhite))
            ) {
                CustomButton(
                    title = stringResource(id = R.string.btn_complete_examination),
                    enabled = canBeCompleted && !recording && hasRecordedPointItems,
                    buttonColor = colorResource(id = R.color.colorWhite),
                    icon = R.drawable.ic_checked,
                    textColor = R.color.colorTextTitle,
                    iconTint = R.color.colorBlack,
                    onClick = ::completeExamination,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )

                val recordingButtonColor = when {
                    recordingEmpty -> colorResource(id = R.color.color_fab_warning)
                    recording -> colorResource(id = R.color.color_fab_red)
                    else -> colorResource(id = R.color.color_fab_green)
                }
                val recordingTitle = when {
                    recordingEmpty -> ""
                    recording -> stringResource(R.string.stop_recording)
                    // Because > binds tighter than ?:, this reads as isFirst?.recordCount ?: (0 >
                    // 0). When no item is selected the elvis yields false, so the title falls
                    // through to "start recording".
                    isFirst?.recordCount ?: 0 > 0 -> stringResource(R.string.repeat)
                    else -> stringResource(R.string.start_recording)
                }

                // The countdown appears only while recording with time left; once remaining
                // reaches 0 the time is null, which also disables the stop button.
                val recordingTime: String? =
                    if (recordingState is AudioState.Recording
                        && recordingState.remaining > 0L
                    ) {
                        val formatter = SimpleDateFormat(
                            "mm:ss",
                            Locale.getDefault()
                        )
                        // The remaining milliseconds are put into a Calendar and printed as
                        // minutes and seconds, e.g. 95000 ms prints as 01:35. Only mm:ss is shown,
                        // so 60 minutes or more wraps around, and the default time zone's offset
                        // is applied to the value.
                        val calendar = Calendar.getInstance().apply {
                            timeInMillis = recordingState.remaining
                        }
                        formatter.format(calendar.time)
                    } else {
                        null
                    }

                Box(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    CustomButton(
                        title = recordingTitle,
                        subTitle = recordingTime,
                        enabled = when {
                            recordingEmpty -> false
                            // While recording, stop is possible only while a countdown is shown,
                            // so it cannot be pressed once the remaining time has run out.
                            recording -> recordingTime.isNullOrEmpty().not()
                            else -> true
                        },
                        outlined = recordingEmpty,
                        buttonColor = recordingButtonColor,
                        icon = R.drawable.ic_microphone,
                        textColor = R.color.colorWhite,
                        onClick = viewModel::onRecordClick,
                        modifier = Modifier
                            .fillMaxHeight()
                    )
                    // The visualizer needs the audio session of the current MicRecorder player; if
                    // there is no player, no bar is drawn even though streaming or recording is in
                    // progress.
                    if (startRecording) {
                        MicRecorder.player?.audioSessionId?.let {
                            BarVisualizerContent(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .height(20.dp)
                                    .fillMaxWidth(),
                                sessionId = it
                            )
                        }
                    }
                }

                CustomButton(
                    title = stringResource(R.string.btn_next),
                    enabled = recording.not() && !isLast,
                    buttonColor = colorResource(id = R.color.colorWhite),
                    icon = R.drawable.ic_next,
                    textColor = R.color.colorTextTitle,
                    iconTint = R.color.colorBlack,
                    onClick = {
                        viewModel.goToNextPosition(false, false)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )
            }
        }

        // The auto-record overlay needs both a positive tick and a known total delay, because the
        // total is used to scale the progress; a tick of 0 hides it.
        if (autoRecordDelayOnTickState.value > 0L && autoRecordTotalDelay != null) {
            AutoRecordProgressContent(
                totalTime = autoRecordTotalDelay,
                timeLeft = autoRecordDelayOnTickState.value,
                pauseAutoRecord = pauseAutoRecord,
                resumeAutoRecord = resumeAutoRecord,
                closeAutoRecord = closeAutoRecord
            )
        }
    }

}
