/*
 * Runs a video examination that steps through a list of points and records timed otoscope clips
 * for each one. initRecorderPoints must run first: it builds the points and sets the exam id.
 * currentRecordPosition then picks which point receives clips and comments and drives the
 * bottom-bar state. prepareClipVideo starts a CountDownTimer together with VideoRecorder. Timer
 * finish, stream stop, disconnect and stream failure all end in stopCountDowner, which cancels the
 * timer and calls stopClip. The UI observes the StateFlows for the current point, the live frame,
 * the clip button, the remaining time, the bottom bar, the back alert and the comment text.
 */
package ru.torsania.mobile.ui.examination_video

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.CountDownTimer
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.design.components.ClipVideoButtonState
import ru.torsania.mobile.devices.OtoscopeState
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.examination_video.models.BottomBarButtonsState
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.VideoRecorder
import ru.torsania.mobile.utils.extension.formatToTime

private const val TAG = "VideoRecording"
/**
 * Serves both as the timer tick interval and as the multiplier applied to the setting's duration,
 * so a setting of 30 becomes a 30000 ms countdown that ticks once a second.
 */
private const val EXAM_DURATION_INTERVAL = 1000L

class ExaminationVideoViewModel : ViewModel() {
    private var countDownTimer: CountDownTimer? = null

    /**
     * Each point's filePathList and comments are changed in place, so every clip and comment lives
     * on these objects.
     */
    var recordedPoints: List<RecordedPoint> = listOf()
        private set

    /**
     * Index into recordedPoints, starting at 0. Only the move methods change it, and only within
     * bounds; initRecorderPoints does not reset it.
     */
    private var currentRecordPosition = 0

    private val _recordingState = MutableStateFlow<RecordedPoint?>(null)
    val recordingState = _recordingState.asStateFlow()

    private val _videoStreamState = MutableStateFlow<Bitmap?>(null)
    val videoStreamState = _videoStreamState.asStateFlow()

    private val _clipButtonState =
        MutableStateFlow(ClipVideoButtonState.INITIAL)
    val clipButtonState = _clipButtonState.asStateFlow()

    private val _timeDurationState = MutableStateFlow("")
    val timeDurationState = _timeDurationState.asStateFlow()

    private val _bottomBarButtonsState = MutableStateFlow(
        BottomBarButtonsState()
    )
    val bottomBarButtonsState = _bottomBarButtonsState.asStateFlow()

    private val _showNavBackAlertState = MutableStateFlow(false)
    val showNavBackAlertState = _showNavBackAlertState.asStateFlow()

    private val _commentState = MutableStateFlow("")
    val commentState = _commentState.asStateFlow()

    private var examId: Long? = null

    fun initRecorderPoints(
        examTypesItem: ExamTypesItem
    ) {
        examId = examTypesItem.id
        // A null points list yields no points. A missing pointNumber becomes 0 and a missing title
        // becomes an empty string.
        recordedPoints = examTypesItem.points?.map {
            RecordedPoint(
                pointId = it.pointNumber ?: 0,
                type = MediaTypeEnum.VIDEO.toString(),
                title = it.title ?: "",
            )
        } ?: listOf()
        // Publishes the point at the current index, or null when the list is empty.
        initRecordPointState()
    }

    private fun initRecordPointState() {
        _recordingState.update { recordedPoints.getOrNull(currentRecordPosition) }
    }

    /*
    prepare clip process
    * */
    fun prepareClipVideo(
        context: Context,
    ) {
        // The button works as a toggle: INITIAL starts a timed clip in the app's files directory,
        // and any other state stops the timer and the clip.
        if (clipButtonState.value == ClipVideoButtonState.INITIAL) {
            initAndStartCountDowner(context, context.filesDir)
        } else {
            stopCountDowner(context)
        }
    }

    private fun startClip(dir: File) {
        viewModelScope.launch {
            // Any exception from the state change or from startRecord is caught here and only
            // logged.
            runCatching {
                _clipButtonState.update { ClipVideoButtonState.CLIPPING }
                VideoRecorder.startRecord(dir)
                FLog.d(TAG, "StartClip done")
            }.onFailure { throwable ->
                FLog.d(TAG, "StartClip exception: $throwable")
            }
        }
    }

    private fun stopClip(
        context: Context,
    ) {
        viewModelScope.launch {
            runCatching {
                // Makes repeated stops harmless, since the timer, the stream states and disconnect
                // can all ask to stop the same clip. The state flips to INITIAL before stopRecord
                // runs, so a stop launched afterwards returns early.
                if (clipButtonState.value == ClipVideoButtonState.INITIAL) return@launch
                _clipButtonState.update { ClipVideoButtonState.INITIAL }
                VideoRecorder.stopRecord().onSuccess { clip ->
                    clip.file.path.let { filePath ->
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(context, filePath.toUri())
                        // Null when the metadata has no duration or the value is not numeric; the
                        // sub-item's duration is then null.
                        val durationMs = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION
                        )?.toLongOrNull()
                        // Appends the clip to the current point. Its itemNumber is one more than
                        // the last entry's: an empty list gives 1, and [1, 2] gives 3.
                        getCurrentRecordingPoint()?.filePathList?.apply {
                            add(
                                ItemPointSubItem(
                                    uri = filePath,
                                    fps = clip.fps,
                                    previewImage = retriever.frameAtTime,
                                    itemNumber = (lastOrNull()?.itemNumber ?: 0 ) + 1,
                                    duration = durationMs?.formatToTime(),
                                )
                            )
                        }
                        // Recomputes the buttons so that next and complete can become enabled now
                        // that this point has a clip.
                        initButtonsState()
                        FLog.d(TAG, "StopClip done")
                    }
                }.onFailure { throwable ->
                    FLog.d(TAG, "RecordedFile exception: $throwable")
                }
            }.onFailure { throwable ->
                FLog.d(TAG, "StopClip exception: $throwable")
            }
        }
    }

    /*
    shows the streamed frame on success,
    * stops the clip when streaming stops, the device disconnects or the state fails
    * */
    fun receiveOtoscopeImages(
        context: Context,
        otoscopeState: Result<OtoscopeState>,
    ) {
        FLog.d("UDP", "toscopeState.Prepare")
        // Streaming states with a null bitmap leave the last frame shown. States not listed here
        // are ignored.
        otoscopeState.onSuccess { state ->
            when (state) {
                is OtoscopeState.Streaming -> {
                    state.bitmap?.let { bmp ->
                        _videoStreamState.update { bmp }
                    }
                }

                is OtoscopeState.StreamingStopped -> {
                    FLog.d("UDP", "OtoscopeState.StreamingStopped")

                    stopCountDowner(context)
                }

                is OtoscopeState.Disconnected -> {
                    FLog.d("UDP", "OtoscopeState.Disconnected")

                    stopCountDowner(context)
                }

                else -> {}
            }
        }
        otoscopeState.onFailure { throwable ->
            FLog.d("UDP", "OtoscopeState.Failed=${throwable.message}")

            stopCountDowner(context)
        }
    }

    fun disconnectFromOtoscope(
        context: Context,
    ) {
        // Stops any clip in progress, then drops the Wi-Fi connection through App.
        stopClip(context)
        App.instance.wifiUtility.disconnectWifi()
    }

    private fun getCurrentRecordingPoint(): RecordedPoint? = recordedPoints.getOrNull(currentRecordPosition)
    /**
     * True only when the index is the last one. With an empty list it is false, because 0 + 1 is
     * not 0.
     */
    private fun isLastPoint():Boolean = recordedPoints.size == currentRecordPosition + 1

    fun moveToNextPosition() {
        // At the last point this call does nothing. Moving also reloads the point, the buttons and
        // the comment text for the new index.
        if (currentRecordPosition + 1 < recordedPoints.size) {
            currentRecordPosition++
            initRecordPointState()
            initButtonsState()
            initRecordedPointComment()
        }
    }

    fun moveToPreviousPosition() {
        if (currentRecordPosition > 0) {
            currentRecordPosition--
            initRecordPointState()
            initButtonsState()
            initRecordedPointComment()
        }
    }


    /**
     * prev is enabled anywhere except the first point. next needs a following point and at least
     * one clip here. complete needs a clip on every point, and all() is true for an empty list.
     */
    private fun initButtonsState() {
        val recorded = getCurrentRecordingPoint()?.filePathList
        _bottomBarButtonsState.update {
            it.copy(
                prevButtonEnable = currentRecordPosition != 0,
                nextButtonEnable = !isLastPoint() && !recorded.isNullOrEmpty(),
                completeButtonEnable = recordedPoints.all { point -> point.filePathList.isNotEmpty() },
            )
        }
    }

    private fun initAndStartCountDowner(
        context: Context,
        dir: File,
    ) {
        // When examId is null this returns before startClip, so neither recording nor the timer
        // starts.
        val duration = App.instance.userManager.getExaminationSetting(
            examId
                ?: return
        ).duration * EXAM_DURATION_INTERVAL
        startClip(dir)
        countDownTimer = object : CountDownTimer(
            duration,
            EXAM_DURATION_INTERVAL
        ) {
            // This parameter shadows the outer duration; it holds the remaining milliseconds,
            // formatted for the time display.
            override fun onTick(duration: Long) {
                _timeDurationState.update { duration.formatToTime() }
            }

            override fun onFinish() {
                stopCountDowner(context)
            }
        }.apply { start() }
    }

    private fun stopCountDowner(
        context: Context,
    ) {
        // The safe call covers the case where no timer was ever created. Clearing the text hides
        // the countdown.
        countDownTimer?.cancel()
        _timeDurationState.update { "" }
        stopClip(context)
    }

    fun removeSubItem(item: ItemPointSubItem) {
        // Matches on uri, so every entry with that uri is removed. Buttons are recomputed because
        // the point may now have no clips.
        getCurrentRecordingPoint()?.filePathList?.removeIf { it.uri == item.uri }
        initButtonsState()
    }

    fun saveComment(comment: String) {
        // Stores the comment on the current point, whereas handleComment only updates the text
        // flow. initRecordedPointComment reloads the stored comment, or an empty string, when the
        // position changes.
        getCurrentRecordingPoint()?.comments = comment
    }

    fun showNavBackAlert() {
        _showNavBackAlertState.update {
            true
        }
    }

    fun hideNavBackAlert() {
        _showNavBackAlertState.update {
            false
        }
    }

    fun handleComment(comment: String) {
        _commentState.update {
            comment
        }
    }

    fun initRecordedPointComment() {
        _commentState.update {
            getCurrentRecordingPoint()?.comments ?: ""
        }
    }
}
