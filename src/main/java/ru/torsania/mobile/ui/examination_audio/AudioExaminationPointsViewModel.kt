/*
 * Drives an auscultation examination screen: it holds the examination points and which point is
 * selected, records audio for the selected point through a Bluetooth recorder into temporary WAV
 * files, and plays earlier records back. The screen watches the MutableStateFlow fields, calls
 * back into this view model, and clears one-shot states through the reset methods. The view model
 * needs examId and bluetoothAudioRecorder before settings are loaded or recording starts. A
 * recording runs startOrStopRecording, then startRecording and recordAudio. Stopping runs
 * stopRecording, which counts the recording and calls goToNextPosition; in auto-record mode that
 * either starts a countdown or records the next point at once.
 */
package ru.torsania.mobile.ui.examination_audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.Date
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PlayerState
import ru.torsania.mobile.model.exam2.PointRecords
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.BluetoothAudioRecorder
import ru.torsania.mobile.utils.DataState
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.SoundPlayerHelper
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

private const val TEMP_FILE_NAME = "dnd-ausc"
private const val TEMP_FILE_EXTENSION = ".wav"
private const val AUTO_RECORD_DELAY_MULTIPLIER = 1000
private const val STATUS_CHANGE_DELAY = 500L
private const val MAX_LOUDNESS = 2
private const val MIN_LOUDNESS = -2

/**
 * All state changes build copied lists and assign them to the flows, so each change reaches
 * collectors as a new value rather than a change inside the previous list.
 */
class AudioExaminationPointsViewModel : ViewModel() {

    /**
     * Must be assigned before streaming, recording, playback or finishExamination is called, or
     * the lateinit access throws.
     */
    lateinit var bluetoothAudioRecorder: BluetoothAudioRecorder
    /**
     * Index of the selected point in pointsState. onPointSelected sets it and goToNextPosition
     * advances it; it can go past the last index.
     */
    private var currentPosition: Int = 0
    /**
     * Index remembered by onCommentItemClicked, which setComment later writes the comment to.
     */
    private var currentCommentPosition: Int = 0

    /**
     * Read once when the view model is created, and only used to seed volumeState.
     */
    private val savedVolume = App.instance.userManager.getVolume()

    // Events
    val pointsState: MutableStateFlow<List<PointsItem>> = MutableStateFlow(emptyList())
    /**
     * Filled with postValue from recordAudio's error handler, so it can be posted from any thread.
     */
    val errorMessage = MutableLiveData<DataState<String>>()
    /**
     * increaseVolume and decreaseVolume keep this between -2 and 2 and store each change in
     * userManager.
     */
    val volumeState: MutableStateFlow<Int> = MutableStateFlow(savedVolume)
    val volumeVisibilityState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * A non-null point asks the screen to open the comment dialog for it; resetCommentDialogState
     * sets it back to null.
     */
    val openCommentDialogState: MutableStateFlow<PointsItem?> = MutableStateFlow(null)
    /**
     * Countdown length in milliseconds before an auto-recording starts. It is null at first and
     * reset to 0, not null, once the countdown is handled.
     */
    val audioRecordDelayState: MutableStateFlow<Long?> = MutableStateFlow(null)
    var isAutoRecordState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Delay in seconds taken from the stored examination settings; goToNextPosition multiplies it
     * by 1000.
     */
    var autoRecordDelay: Int = 0
    /**
     * Index the list should scroll to. The screen clears it through
     * resetScrollToSelectedPointState after scrolling.
     */
    val scrollToSelectedPointState: MutableStateFlow<Int?> = MutableStateFlow(null)
    /**
     * Stays -1 until the screen sets it. It is the key for every examination settings lookup, so
     * it must be set before iniExamSettingsData.
     */
    var examId: Long = -1
    /**
     * Set by finishExamination once the recorder is released; the screen leaves when it sees true.
     */
    val examFinishedState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Loads the delay and the auto-record flag stored for examId.
     */
    fun iniExamSettingsData() {
        val examinationSettings = App.instance.userManager.getExaminationSetting(examId = examId)
        autoRecordDelay = examinationSettings.delay
        setAutoRecordState(examinationSettings.isAutoRecord)
    }

    /**
     * Runs in viewModelScope, and passes isOutputDeviceNotNeeded = true to the recorder's
     * connection check.
     */
    fun startAudioStreaming() {
        viewModelScope.launch {
            FLog.d("Start audio streaming ${volumeState.value}")
            bluetoothAudioRecorder.checkDeviceConnections(
                isOutputDeviceNotNeeded = true,
            )
        }
    }

    /**
     * Attaches existing records to each point, then builds the list the screen shows. Records come
     * from the appointed exam's data items that share the point's number; diagnosis and quality
     * come from the first consilium entry's profile data.
     */
    fun initPointImages(
        examTypesItem: ExamTypesItem,
        patient: ItemPatient,
        appointedExam: Exam?,
    ) {
        // When points is null, nothing is attached and pointsState ends up empty.
        examTypesItem.points?.forEach { point ->
            val pointRecords: ArrayList<PointRecords> = arrayListOf()
            appointedExam?.let { exam ->
                exam.examData?.filter { it.pointNumber == point.pointNumber }?.forEach { item ->
                    val consilium = item.media?.consilium?.firstOrNull()?.profile?.data
                    pointRecords.add(
                        PointRecords(
                            item.id,
                            consilium?.diagnosis,
                            consilium?.quality,
                            mediaId = item.media?.id
                        )
                    )
                }
            }

            // Replaces the point's records instead of adding to them, so calling this again does
            // not duplicate records.
            point.records = pointRecords
        }

        // Sorting comes before the first point is selected, so the point with the lowest number
        // becomes selected.
        examTypesItem.points?.sortBy { it.pointNumber }

        // With no birth date, the age is computed from the current date; a null result falls back
        // to 0.
        val age =
            (patient.patient.profile?.data?.birthDate.let { if (it != null) MyDateUtils.getDate(it) else Date() })
                ?.let { with(MyDateUtils) { it.age } } ?: 0

        // The gender is lower-cased; when it is missing, the fixed fallback string is passed as it
        // stands.
        val sex = patient.patient.profile?.data?.gender?.lowercase() ?: "android.male"

        // PointsData receives the age and sex along with the points, and sets the point images
        // from them.
        PointsData.initPointsImages(examTypesItem, age, sex)
        // Selects the first point on the shared objects, which matches the starting
        // currentPosition of 0.
        examTypesItem.points?.firstOrNull()?.isSelected = true
        // toList makes a separate list instance for the flow.
        pointsState.value = examTypesItem.points?.toList() ?: emptyList()
    }

    /**
     * Marks only the points whose number matches as selected, and records the index in
     * currentPosition.
     */
    fun onPointSelected(point: PointsItem) {
        // Works on copies, so the objects held by the previous emission keep their old flags.
        val state = pointsState.value.map { it.copy() }
        // If point numbers repeat, every match is selected and currentPosition ends on the last
        // match.
        state.forEachIndexed { index, pointsItem ->
            val isSelected = pointsItem.pointNumber == point.pointNumber
            if (isSelected) {
                currentPosition = index
            }
            pointsItem.isSelected = isSelected
        }
        pointsState.value = state
    }

    /**
     * Example: with five points and currentPosition 2, if point 2 has at most one recording, point
     * 3 is selected and scrolled to. With auto-record on, startRecording true and a delay of 5 s,
     * audioRecordDelayState becomes 5000; with a delay of 0 or 1 s, recording starts at once.
     */
    fun goToNextPosition(isAutoRecord: Boolean, startRecording: Boolean) {
        viewModelScope.launch {
            // Every flag is cleared in the copy. On an early return nothing is emitted, so the old
            // selection stays on screen.
            val state = pointsState.value.map { it.copy(isSelected = false) }
            // A point with more than one recording blocks the move to the next point.
            if ((state.getOrNull(currentPosition)?.recordCount ?: 0) > 1) {
                FLog.d("NEW MIC", "Current item already recorded. goToNextPosition canceled")
                return@launch
            }
            // The index grows before the bounds check, so after the last point it passes the end
            // and no point is newly selected.
            currentPosition++
            FLog.d("NEW MIC", "Recording point goToNextPosition=$currentPosition")
            if (currentPosition >= state.size) {
                return@launch
            }
            state[currentPosition].isSelected = true
            pointsState.value = state
            scrollToSelectedPointState.value = currentPosition
            FLog.d("NEW MIC", "Recording point isAutoRecord=$isAutoRecord; startRecording=$startRecording")
            if (isAutoRecord && startRecording) {
                // Only delays above one second show a countdown; shorter delays call
                // handleOnDelayFinished directly.
                if (autoRecordDelay > 1) {
                    audioRecordDelayState.value = (autoRecordDelay * 1000).toLong()
                } else {
                    handleOnDelayFinished()
                }
            }
        }
    }

    /**
     * Reloads the delay and auto-record flag from storage, assigning the flow directly.
     */
    fun handleAutoRecordUpdate() {
        val examinationSettings = App.instance.userManager.getExaminationSetting(examId = examId)
        autoRecordDelay = examinationSettings.delay
        isAutoRecordState.value = examinationSettings.isAutoRecord
    }

    fun resetAutoRecordDelayState() {
        audioRecordDelayState.value = 0
    }

    fun resetScrollToSelectedPointState() {
        scrollToSelectedPointState.value = null
    }

    /**
     * Called when the countdown ends, or directly for short delays. It clears the countdown and
     * then starts recording.
     */
    fun handleOnDelayFinished() {
        resetAutoRecordDelayState()
        FLog.d("NEW MIC", "Recording point handleOnDelayFinished")
        startRecording()
    }

    /**
     * Does nothing when the recorder is not streaming or no point is selected. The duration comes
     * from settings in seconds; with no examId it is 120 s, that is 120000 ms.
     */
    private suspend fun recordAudio(
        bluetoothAudioRecorder: BluetoothAudioRecorder,
        volume: Int,
        examId: Long?,
    ) {
        if (!bluetoothAudioRecorder.isStreaming()) {
            FLog.d("NEW MIC", "Not streaming yet")
            return
        }
        val state = pointsState.value
        val selectedPoint = state.find { it.isSelected == true } ?: return
        FLog.d("NEW MIC", "Recording point IsRecording")
        try {
            val examinationSettings =
                examId?.let { App.instance.userManager.getExaminationSetting(examId = it) }
            val recordingDurationMs = 1000L * (examinationSettings?.duration ?: 120)
            FLog.d("NEW MIC", "Recording point volume=$volume; $selectedPoint")
            // The temporary file is created in the app cache directory.
            val recordingFile = File.createTempFile("dnd-ausc", ".wav", App.instance.cacheDir)
            bluetoothAudioRecorder.startRecording(recordingFile, recordingDurationMs)
            FLog.d("NEW MIC", "Recorded point started=$selectedPoint")
            FLog.d("NEW MIC", "RecFile==${recordingFile.toURI()}")
            val selectedPointNumber = selectedPoint.pointNumber ?: 0
            // Keeps one RecordedPoint per point number, created on its first recording. Each file
            // gets itemNumber equal to the list size before it is added: 0 for the first file, 1
            // for the second.
            var recordedPoint = recordedPoints.find { it.pointId == selectedPointNumber }
            if (recordedPoint == null) {
                recordedPoint = RecordedPoint(
                    pointId = selectedPointNumber,
                    title = selectedPoint.title ?: "",
                    imageResId = selectedPoint.fileResId,
                )
                recordedPoints.add(recordedPoint)
            }
            recordedPoint.filePathList.add(
                ItemPointSubItem(
                    uri = recordingFile.toURI().path,
                    fps = 0.0,
                    itemNumber = recordedPoint.filePathList.size,
                )
            )
        } catch (exception: Exception) {
            FLog.d("NEW MIC", "Problem with recording point $selectedPoint")
            FLog.pw?.let { writer -> exception.printStackTrace(writer) }
            bluetoothAudioRecorder.stopRecording()
            (exception.localizedMessage ?: exception.message)?.let {
                errorMessage.postValue(DataState.error(it))
            }
        }
    }

    /**
     * Collects every file recorded on this screen, per point. It lives only as long as the view
     * model.
     */
    val recordedPoints = arrayListOf<RecordedPoint>()

    fun setAutoRecordState(isAutoRecord: Boolean) {
        isAutoRecordState.value = isAutoRecord
    }

    /**
     * Toggles on the recorder's own state. Stopping from here passes startRecording = false, so
     * auto-record does not chain into the next point.
     */
    fun startOrStopRecording() {
        FLog.d("NEW MIC", "startOrStopRecording=${bluetoothAudioRecorder.isRecording()}")

        if (bluetoothAudioRecorder.isRecording()) {
            stopRecording(startRecording = false)
        } else {
            startRecording()
        }
    }

    fun startRecording() {
        FLog.d("NEW MIC", "startRecording")

        viewModelScope.launch {
            recordAudio(
                bluetoothAudioRecorder = bluetoothAudioRecorder,
                volume = volumeState.value,
                examId = examId
            )
        }
    }

    /**
     * After stopping the recorder, it waits 500 ms, adds one to the selected point's recordCount
     * and moves on. startRecording is passed through so goToNextPosition can chain an
     * auto-recording.
     */
    fun stopRecording(startRecording: Boolean) {
        viewModelScope.launch {
            bluetoothAudioRecorder.stopRecording()
            delay(500)
            FLog.d("NEW MIC", "stopRecording=$startRecording")
            val state = pointsState.value.map { it.copy() }
            val selectedItem = state.find { it.isSelected }
            selectedItem?.let { item -> item.recordCount++ }
            pointsState.value = state
            FLog.d("NEW MIC", "Recorded point finished=$selectedItem")
            goToNextPosition(
                isAutoRecord = isAutoRecordState.value,
                startRecording = startRecording
            )
        }
    }

    /**
     * Raises the volume by one step up to 2 and stores the new value.
     */
    fun increaseVolume() {
        val currentVolume = volumeState.value
        if (currentVolume < 2) {
            volumeState.value = currentVolume + 1
            App.instance.userManager.setVolume(currentVolume + 1)
        }
    }

    /**
     * Lowers the volume by one step down to -2 and stores the new value.
     */
    fun decreaseVolume() {
        val currentVolume = volumeState.value
        if (currentVolume > -2) {
            volumeState.value = currentVolume - 1
            App.instance.userManager.setVolume(currentVolume - 1)
        }
    }

    fun updateVolumeVisibilityState(show: Boolean) {
        volumeVisibilityState.value = show
    }

    /**
     * The position is kept even when it is out of range; only a valid index opens the dialog.
     */
    fun onCommentItemClicked(position: Int) {
        currentCommentPosition = position
        val selectedPoint = pointsState.value.getOrNull(index = position)
        FLog.d("On comment clicked selectedPointItem=$selectedPoint")
        selectedPoint?.let {
            openCommentDialogState.value = selectedPoint
        }
    }

    fun resetCommentDialogState() {
        openCommentDialogState.value = null
    }

    /**
     * Writes the comment to the RecordedPoint with the same point number, if one exists, and to a
     * copy of the point at currentCommentPosition. A point with no recording yet keeps the comment
     * only on its list item.
     */
    fun setComment(comment: String) {
        val points = pointsState.value.map { it.copy() }
        // An invalid position falls back to point number 0 for the recordedPoints lookup.
        val pointId = points.getOrNull(currentCommentPosition)?.pointNumber ?: 0

        recordedPoints.find { rp -> rp.pointId == pointId }?.comments = comment

        points.getOrNull(currentCommentPosition)?.apply {
            this.comments = comment
        }
        pointsState.value = points
    }

    /**
     * Flips the flag and stores it, merged into the rest of the stored setting for examId, before
     * updating the flow.
     */
    fun handleAutoRecordActionClick() {
        val autoRecordState = isAutoRecordState.value.not()
        val userManager = App.instance.userManager
        userManager.setExaminationSetting(
            userManager.getExaminationSetting(examId = examId)
                .copy(isAutoRecord = autoRecordState)
        )
        isAutoRecordState.value = autoRecordState
    }

    /**
     * Resets every record of every point to INITIAL. If the clicked record was INITIAL, it marks
     * that record PREPARING, stops streaming and plays the record's media; otherwise it stops the
     * player. The helper's callbacks move the record on to PLAYING or back to INITIAL.
     */
    fun playSound(bluetoothAudioRecorder: BluetoothAudioRecorder, record: PointRecords) {
        viewModelScope.launch {
            val list = pointsState.value.map { it.copy() }
            list.forEach { item ->
                item.records = item.records.map { it.copy(playerState = PlayerState.INITIAL) }
                val element = item.records.find { it.id == record.id }
                // The choice is made on the state of the record passed in, not on the copy just
                // reset.
                if (record.playerState == PlayerState.INITIAL) {
                    element?.playerState = PlayerState.PREPARING
                }
            }
            if (record.playerState == PlayerState.INITIAL) {
                bluetoothAudioRecorder.stopStreaming()
                FLog.d("FILLLLEEE==$record")
                SoundPlayerHelper.playSound(
                    bluetoothAudioRecorder = bluetoothAudioRecorder,
                    fileId = record.mediaId,
                    onPreparedListener = { prepareSound(record) },
                    onStopeListener = { stopSound(record) },
                    onCompleteListener = { stopSound(record) },
                )
            } else {
                SoundPlayerHelper.stopPlayer()
            }
            pointsState.value = list
        }
    }

    /**
     * Called by the player once prepared; marks the matching record PLAYING in copied lists.
     */
    fun prepareSound(record: PointRecords) {
        val state = pointsState.value.map { it.copy() }
        state.forEach { item ->
            item.records = item.records.map { it.copy() }
            val element = item.records.find { it.id == record.id }
            element?.playerState = PlayerState.PLAYING
        }
        pointsState.value = state
    }

    /**
     * Called when playback stops or completes. It resets the record to INITIAL and restarts
     * streaming at the stored volume times 1000, so volume 2 gives 2000.
     */
    fun stopSound(record: PointRecords) {
        val state = pointsState.value.map { it.copy() }
        state.forEach { item ->
            item.records = item.records.map { it.copy() }
            val element = item.records.find { it.id == record.id }
            element?.playerState = PlayerState.INITIAL
        }
        pointsState.value = state
        val bluetoothVolume = App.instance.userManager.getVolume() * 1000
        bluetoothAudioRecorder.startAudioStreaming(volume = bluetoothVolume)
    }

    /**
     * Cancels the examination: stops any recording and the streaming and releases the Bluetooth
     * microphone, then asks the screen to leave. Recorded points are dropped with the screen.
     */
    suspend fun finishExamination() {
        bluetoothAudioRecorder.stopStreamingAndDisconnect()
        examFinishedState.value = true
    }

    /**
     * Suspends while the screen is resumed: shows the low battery alerts and leaves the screen once
     * finishExamination has run. Returns when the calling scope is cancelled.
     */
    suspend fun collectWhileResumed(fragment: AudioExaminationPointsFragment) {
        coroutineScope {
            launch { fragment.collectLowBatteryLevelAlert() }
            examFinishedState.collect { finished ->
                if (finished) {
                    // Reset before navigating, so collecting again on a later resume does not
                    // leave the screen at once.
                    examFinishedState.value = false
                    fragment.navBack()
                }
            }
        }
    }
}
