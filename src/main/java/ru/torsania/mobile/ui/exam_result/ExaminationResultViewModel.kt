package ru.torsania.mobile.ui.exam_result

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.SoundPlayerHelper
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class ExaminationResultViewModel : ViewModel() {

    val pointsState = MutableStateFlow<List<RecordedPoint>>(listOf())

    fun initPoints(
        context: Context,
        mediaType: String?,
        points: List<RecordedPoint>,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // Points are sorted by pointId before they are emitted, so positions used by the
                // other methods refer to this sorted order.
                val newList = points.sortedBy { it.pointId }
                if (mediaType == "VIDEO") {
                    newList.forEach { el ->
                        el.filePathList.firstOrNull()?.let {
                            // Only the first file of each point gives a preview frame. If any
                            // retriever call throws, runCatching drops the whole list, and
                            // pointsState keeps its old value.
                            val mMMR = MediaMetadataRetriever()
                            try {
                                mMMR.setDataSource(context, Uri.parse(it.uri))
                                val image = mMMR.frameAtTime
                                el.imageBitmap = image
                            } finally {
                                mMMR.release()
                            }
                        }
                    }
                }
                newList
            }.onFailure {
                FLog.pw?.let { pw -> it.printStackTrace(pw) }
            }.onSuccess { newList ->
                pointsState.update { newList }
            }
        }
    }

    fun onSubItemChecked(subItem: ItemPointSubItem) {
        val newList = pointsState.value.map { it.copy() }
        newList.forEach {
            // Each point and sub-item is copied before a flag is flipped, so the list put into
            // pointsState shares no mutable object with the one it replaces. The flag is toggled
            // on every point that holds a sub-item with this uri, not just the first.
            it.filePathList = it.filePathList.map { subItem -> subItem.copy() } as ArrayList<ItemPointSubItem>
            val selectedSubItem = it.filePathList.firstOrNull { it.uri == subItem.uri }
            if (selectedSubItem != null) selectedSubItem.selected = !selectedSubItem.selected
        }
        pointsState.update { newList }
    }

    fun playOrStopSound(
        bluetoothAudioRecorder: BluetoothAudioRecorder,
        position: Int,
        subItem: ItemPointSubItem,
    ) {
        // Any running sound is stopped first, and every sub-item in the copied list is reset to
        // not playing, so at most one sub-item shows as playing at a time.
        SoundPlayerHelper.stopPlayer()
        val newList = pointsState.value.map {
            var newItem = it.copy()
            newItem.filePathList = newItem.filePathList.map { subItem ->
                val newSubItem = subItem.copy()
                newSubItem.isPaying = false
                newSubItem
            } as ArrayList<ItemPointSubItem>
            newItem
        }
        // An index past the end of the list means nothing is emitted at all. The sound is still
        // stopped.
        val foundedPoint = newList.getOrNull(position)
        foundedPoint?.let {
            val foundedSubItem = foundedPoint.filePathList.firstOrNull { it.uri == subItem.uri }
            // The decision reads the sub-item passed in, not the fresh copy, whose flag has just
            // been cleared. A sub-item that was playing is therefore only stopped and not started
            // again.
            if (!subItem.isPaying) {
                foundedSubItem?.isPaying = true

                SoundPlayerHelper.playSound(
                    bluetoothAudioRecorder = bluetoothAudioRecorder,
                    filePath = Uri.parse(subItem.uri),
                ) {
                    // по окончании воспроизведения повторный вызов снимает состояние проигрывания
                    if (foundedSubItem != null)
                        // The callback runs when playback ends and passes foundedSubItem, whose
                        // isPaying is true, so the repeated call takes the else branch and clears
                        // the playing state.
                        playOrStopSound(
                            bluetoothAudioRecorder = bluetoothAudioRecorder,
                            position = position,
                            subItem = foundedSubItem
                        )
                }
            } else {
                foundedSubItem?.isPaying = false
            }
            pointsState.update { newList }
        }
    }

    private var currentSelectedPosition: Int = 0

    val openCommentDialogState: MutableStateFlow<RecordedPoint?> = MutableStateFlow(null)
    fun onCommentItemClicked(position: Int) {
        // The position is kept for setComment, which writes to the point chosen by the last click.
        // A position out of range is stored anyway, and setComment then changes nothing.
        currentSelectedPosition = position
        pointsState.value.getOrNull(position)?.let { point ->
            openCommentDialogState.update { point }
        }
    }

    fun setComment(comment: String) {
        val newList = pointsState.value.map { it.copy() }
        newList.getOrNull(currentSelectedPosition)?.comments = comment
        pointsState.update { newList }
    }

    fun resetCommentDialogState() {
        openCommentDialogState.update { null }
    }

    val openFinalPageState = MutableStateFlow(false)

    val decisionState = MutableStateFlow<String?>(null)

    val alertMessageStringResState = MutableStateFlow<Int?>(null)

    fun setDecision(decision: String) {
        decisionState.update { decision }
    }

    fun resetAlertMessageState() {
        alertMessageStringResState.update { null }
    }

    /**
     * Set by the screen; audio recordings are played through it, as on the recording screen.
     */
    var bluetoothAudioRecorder: BluetoothAudioRecorder? = null

    /**
     * True while the review grid records audio points through the Bluetooth microphone; switched by
     * the grid's microphone button.
     */
    val useBluetoothMic = MutableStateFlow(false)

    fun changeMicMode(isEnabled: Boolean) {
        useBluetoothMic.update { isEnabled }
    }

    /**
     * The uri of a recording to open in the video player; the screen opens it and resets this.
     */
    val openVideoPlayerState = MutableStateFlow<String?>(null)

    fun resetVideoPlayerState() {
        openVideoPlayerState.update { null }
    }

    /**
     * Set when an audio point asks to be recorded again. Points are recorded on the recording
     * screen, which stays under this one, so the screen goes back to it.
     */
    val backToRecordingState = MutableStateFlow(false)

    fun recordExaminationClicked(pointId: Int, filePath: String? = null) {
        FLog.d("ExamFinish", "Record point $pointId again ${filePath ?: ""}")
        backToRecordingState.update { true }
    }

    /**
     * An image point opens its first recording in the player.
     */
    fun openAdviserFragment(point: RecordedPoint) {
        point.filePathList.firstOrNull()?.let { videoFileClicked(it.uri) }
    }

    fun videoFileClicked(videoFilePath: String) {
        openVideoPlayerState.update { videoFilePath }
    }

    /**
     * Opens the point's first recording full screen, in the same player as the video clips.
     */
    fun showAudioFullDialog(name: String) {
        pointsState.value.firstOrNull { it.title == name }?.filePathList?.firstOrNull()?.let {
            videoFileClicked(it.uri)
        }
    }

    /**
     * Plays the point's recording, or stops it when it is the one playing, as playOrStopSound does.
     */
    fun audioFileClicked(videoPlayerView: PointPlayerView, filePath: String, title: String) {
        val position = pointsState.value.indexOfFirst { it.title == title }
        val subItem = pointsState.value.getOrNull(position)?.filePathList?.firstOrNull { it.uri == filePath }
        val recorder = bluetoothAudioRecorder
        if (subItem != null && recorder != null) {
            playOrStopSound(recorder, position, subItem)
        }
    }

    /**
     * Opens the comment dialog for the point with this id; setComment then writes to it.
     */
    fun addCommentClicked(comments: String?, pointId: Int) {
        onCommentItemClicked(pointsState.value.indexOfFirst { it.pointId == pointId })
    }

    /**
     * Removes the point's recordings from what is sent; a playing audio recording is stopped.
     */
    fun clearRecord(point: RecordedPoint, mediaType: String?) {
        if (mediaType == MediaTypeEnum.AUDIO.toString()) SoundPlayerHelper.stopPlayer()
        pointsState.update { list ->
            list.map { if (it.pointId == point.pointId) it.copy(filePathList = ArrayList()) else it }
        }
    }

    /**
     * Speech-to-text is not offered by this app's server, so nothing is sent; the request is only
     * logged.
     */
    fun startTranscribe(index: Int, audioFilePath: String) {
        FLog.d("ExamFinish", "Transcription requested for point $index: $audioFilePath")
    }

    /**
     * The grid has already changed the selection on the point's files; the list it shows becomes
     * the one that is sent.
     */
    fun fileSelected(mediaType: String?, pointList: List<RecordedPoint>, imageFilePathList: List<ItemPointSubItem>) {
        FLog.d("ExamFinish", "Selection of ${imageFilePathList.size} $mediaType files changed")
        pointsState.update { pointList }
    }

    fun sendData(patient: ItemPatient, examType: ExamTypesItem) {
        val data = pointsState.value
        FLog.d("ExamFinish", "About to queue data $data")

        // Validate at least one item selected in each point, unless the group allows skipping points
        if (App.instance.userManager.getDoctorGroupSettings()?.examPointsSkipAllowed != true &&
            data.any { it.filePathList.none { it.selected } }) {
            alertMessageStringResState.update { R.string.select_at_least_one_point }
            return
        }

        viewModelScope.launch(Dispatchers.IO){
            try {
                FLog.d("ExamFinish", "EXAMID ${examType}")

                // This stays 0 when the exam already has an examId. In that case the rows are
                // linked only through uid.
                var examIntId = 0L
                FLog.d("ExamFinish", "examIntId: $examIntId")
                // The exam, its data and its media rows are written in one transaction, so a failure
                // part way leaves none of them queued.
                App.instance.db.withTransaction {
                    // Если exam не ранее созданный, то создаём запись в БД и получаем её id
                    if (examType.examId == null) {
                        examIntId = ExaminationRepository.insertExam(
                            patientLocalId = patient.patientLocalId,
                            examTypeId = examType.id!!,
                            date = MyDateUtils.getDateTimeForExam(),
                            decision = examType.decision
                        )
                    }

                    data.forEach { point ->

                        FLog.d("ExamFinish", "Itempoint $point ${point.filePathList}")

                        // One exam-data row is written per selected file, and each row repeats the
                        // point's comment.
                        point.filePathList.filter { it.selected }.forEach { subItem ->
                            // Сохраняем данные обследования и получаем их id
                            val examDataId = ExaminationDataRepository.insertExamData(
                                id = null,
                                date = MyDateUtils.getDateTime(),
                                pointId = point.pointId,
                                soundFileId = 0,
                                examinationId = examIntId,
                                uid = examType.examId,
                                comments = point.comments,
                            )

                            FLog.d("ExamFinish", "Added exam data $examDataId")
                            val file = File(subItem.uri)
                            FLog.d("ExamFinish", "Queue file $examDataId $file $examIntId")
                            val queued = MediaRepository.insertMediaWithChunks(
                                examinationDataId = examDataId,
                                file = file,
                                fps = subItem.fps,
                                examType.deviceAddress
                            )
                            FLog.d("ExamFinish", "Queued ${examDataId}} $file $queued")
                        }
                    }
                }
                App.instance.uploadQueue.prepareLog(true)

                openFinalPageState.update { true }
                FLog.d("ExamFinish", "Queueing started")
            } catch (e: Throwable) {
                FLog.d("ExamFinish", "Crash on send data, $e")
                alertMessageStringResState.update { R.string.upload_data_error }
            }
        }
    }


}
