/*
 * Holds the state for a step-by-step video examination. setData builds a paged list from the
 * exam's active points, and position indexes that list. The navigation methods and stopClip
 * publish an AdapterViewState for the current page. recordVideo toggles VideoRecorder between
 * starting and stopping, driven by buttonState. A successful stop adds the clip to pointData under
 * the point's id and advances to the next page. All updates go through postValue, so the methods
 * can be called from any thread.
 */
package ru.torsania.mobile.ui.examination_image

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.launch
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.pulse_data.ItemPointSubItem
import ru.torsania.mobile.model.pulse_data.RecordedPoint
import ru.torsania.mobile.ui.examination_audio.state.AdapterViewState
import ru.torsania.mobile.ui.examination_image.model.VideoPointRecord
import ru.torsania.mobile.ui.examination_image.model.VideoPointRecordResult
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.DataState
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.VideoRecorder

class ExaminationCameraViewModel : ViewModel() {

    /**
     * Maps a point id to its RecordedPoint. Each id gets one entry, and every successful clip for
     * that point is appended to its filePathList.
     */
    val pointData: HashMap<Int, RecordedPoint> = hashMapOf()
    /**
     * Index into itemAudioPoints. Items come in pairs, so even indices are record pages and odd
     * indices are the result page for the point before them.
     */
    private var position = 0
    val errorMessage = MutableLiveData<DataState<String>>()
    val data = MutableLiveData<ArrayList<Any>>()
    val adapterPosition = MutableLiveData<DataState<AdapterViewState>>()

    val current = MutableLiveData<Bitmap>()
    val downloadLoading = MutableLiveData<Boolean>()
    val buttonState = MutableLiveData<ButtonState>()

    /**
     * Only STATE_RECORDING_STARTED is checked in recordVideo, so STATE_INITIAL and
     * STATE_READY_TO_RECORD lead to the same branch.
     */
    enum class ButtonState {
        STATE_RECORDING_STARTED, STATE_READY_TO_RECORD, STATE_INITIAL
    }

    /**
     * Adds a record item and then a result item for each active point. For example, 3 active
     * points give 6 items, with record pages at 0, 2 and 4. If points is null the list is empty. A
     * missing pointNumber becomes id -1, so such points share one pointData key.
     */
    private fun getDataForAdapter(exam: ExamTypesItem, patient: ItemPatient): ArrayList<Any> {
        val list = ArrayList<Any>()
        exam.points?.filter { it.isActive }?.map { point ->
            list.add(
                VideoPointRecord(
                    id = point.pointNumber ?: -1,
                    title = point.title ?: ""
                )
            )

            list.add(VideoPointRecordResult(
                point,
                point.title ?: point.title ?: ""
            ))
        }
        return list
    }

    /**
     * postValue is dispatched later, so buttonState.value can still be null right after
     * construction. recordVideo treats null as not recording.
     */
    init {
        buttonState.postValue(ButtonState.STATE_INITIAL)
    }

    /**
     * Clears the old list and map, resets to page 0 with forward navigation enabled, and then
     * posts the rebuilt list. Because postValue keeps only the latest pending value, observers may
     * see just the final list.
     */
    fun setData(exam: ExamTypesItem, patient: ItemPatient) {
        position = 0
        pointData.clear()
        itemAudioPoints.clear()
        data.postValue(itemAudioPoints)
        mutablePointsLiveData.postValue(pointData)
        adapterPosition.postValue(DataState.data(AdapterViewState(0, true, false, null)))
        itemAudioPoints = getDataForAdapter(exam, patient)
        data.postValue(itemAudioPoints)
    }

    /**
     * isLastPage holds once position reaches size - 1. For example, with 4 items, going from 2 to
     * 3 posts (3, false, true, null).
     */
    fun clickNext() {
        viewModelScope.launch {
            position += 1
            val isLastPage = itemAudioPoints.size - 1 <= position
            adapterPosition.postValue(
                DataState.data(
                    AdapterViewState(
                        position,
                        !isLastPage,
                        isLastPage,
                        null
                    )
                )
            )
        }
    }

    /**
     * Recomputes the same flags as clickNext for the decremented index.
     */
    fun goToPrevious() {
        viewModelScope.launch {
            position -= 1
            val isLastPage = itemAudioPoints.size - 1 <= position
            adapterPosition.postValue(
                DataState.data(
                    AdapterViewState(
                        position,
                        !isLastPage,
                        isLastPage,
                        null
                    )
                )
            )
        }
    }

    /**
     * Reassigned by setData. The list that was posted earlier is cleared first, so any observer
     * still holding it sees it empty.
     */
    private var itemAudioPoints = arrayListOf<Any>()
    private val _mPointLiveData = MutableLiveData<HashMap<Int, RecordedPoint>>()
    /**
     * Publishes the same pointData instance each time, so observers receive the mutated map rather
     * than a snapshot.
     */
    val mutablePointsLiveData: MutableLiveData<HashMap<Int, RecordedPoint>> get() = _mPointLiveData

    /**
     * Failures are only logged. recordVideo still posts STATE_RECORDING_STARTED independently of
     * this coroutine.
     */
    private fun startClip(dir: File) {
        viewModelScope.launch {
            try {
                VideoRecorder.startRecord(dir)
                FLog.d("ECVM", "startClip done")
            } catch (e: Exception) {
                FLog.d("ECVM", "startClip: $e")
                Log.d("ECVM", "", e)
            }
        }
    }

    /**
     * Stops the recorder and stores the clip against the record item at the current position. On
     * success, it moves to the following result page and passes the file path in the state.
     */
    private fun stopClip() {
        viewModelScope.launch {
            try {
                downloadLoading.postValue(true)
                val file = VideoRecorder.stopRecord()
                FLog.d("ECVM", "stopClip")
                // Only a VideoPointRecord at the current position stores the clip; any other item
                // drops the result silently and clears downloadLoading.
                itemAudioPoints[position].let { item ->
                    if (item is VideoPointRecord) {
                        if (file.isSuccess) {
                            val result = file.getOrThrow()
                            val filePath = result.file.path
                            downloadLoading.postValue(false)
                            // The first clip for a point creates its RecordedPoint, and later
                            // clips append to the same entry.
                            if (pointData[item.id] == null) {
                                pointData[item.id] =
                                    RecordedPoint(pointId = item.id, title = item.title)
                            }
                            val fps = result.fps
                            pointData[item.id]?.filePathList?.add(
                                ItemPointSubItem(
                                    uri = filePath,
                                    fps = fps
                                )
                            )
                            mutablePointsLiveData.postValue(pointData)
                            pointData[item.id]?.filePathList?.size
                                .toString()
                            // After recording at 2 with 4 items, position becomes 3 and isLastPage
                            // is true. The posted state is (3, false, true, path), and the second
                            // flag stays false here, unlike in clickNext.
                            position += 1
                            val isLastPage = itemAudioPoints.size - 1 <= position
                            adapterPosition.postValue(
                                DataState.data(
                                    AdapterViewState(
                                        position,
                                        false,
                                        isLastPage,
                                        filePath
                                    )
                                )
                            )
                        } else {
                            // Handle the failure case
                            FLog.d(
                                "ExaminationCamerViewModel.stopClip",
                                "Failure ${file.toString()}"
                            )

                            // Falls back to a fixed text when the exception has no message.
                            errorMessage.postValue(
                                DataState.error(
                                    file.exceptionOrNull()?.message
                                        ?: "Unknown error, failure"
                                )
                            )
                            downloadLoading.postValue(false)
                        }
                    } else {
                        downloadLoading.postValue(false)
                    }
                }
            } catch (e: Exception) {
                // Catches anything thrown while stopping or indexing, including a position outside
                // itemAudioPoints.
                FLog.d("ExaminationCamerViewModel.stopClip", "Exception $e")
                this@ExaminationCameraViewModel.errorMessage.postValue(
                    DataState.error(
                        "Unknown error, $e"
                    )
                )
                downloadLoading.postValue(false)
            }
        }
    }

    /**
     * Decides from the last dispatched button value. A running recording is stopped, and otherwise
     * a new clip is started in dir.
     */
    fun recordVideo(dir: File) {
        viewModelScope.launch {
            if (buttonState.value == ButtonState.STATE_RECORDING_STARTED){
                buttonState.postValue(ButtonState.STATE_READY_TO_RECORD)
                stopClip()
            } else {
                startClip(dir)
                buttonState.postValue(ButtonState.STATE_RECORDING_STARTED)
            }
        }
    }

    fun getCurrentItemPoint(): RecordedPoint? {
        // Reads position - 1 because a successful stop has already advanced to the result page.
        // For example, at position 3 it reads the record item at 2.
        val currentItem = itemAudioPoints.getOrNull(position-1) as? VideoPointRecord
        return currentItem?.let { pointData[it.id] }
    }

    fun stopRecording() {
        // Calls stopClip whatever buttonState is, then marks the button ready.
        stopClip()
        buttonState.postValue(ButtonState.STATE_READY_TO_RECORD)
    }
}
