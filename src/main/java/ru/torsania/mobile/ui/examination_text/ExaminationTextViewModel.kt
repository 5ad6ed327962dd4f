/*
 * Saves a finished examination for a patient in one background coroutine. It inserts a new exam
 * row unless an exam id is passed, writes each active point of the exam type as exam data, then
 * prepares the log upload. Progress and the saved state reach observers through LiveData posted
 * from that coroutine.
 */
package ru.torsania.mobile.ui.examination_text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class ExaminationTextViewModel: ViewModel() {
    /**
     * Starts false so no progress shows before the first save.
     */
    val showProgress = MutableLiveData<Boolean>().apply { value = false }


    val dataIsSaved = MutableLiveData<Boolean>()

    fun completeExamination(examType: ExamTypesItem, patient: ItemPatient, examId: Long? = null) {
        // Записи выполняются последовательно в одном потоке
        viewModelScope.launch(Dispatchers.IO.limitedParallelism(1)) {
            showProgress.postValue(true)
            val newExamId: Long = when(examId == null) {
                true -> ExaminationRepository.insertExam(
                    patient.patientLocalId,
                    examType.id!!.toLong(),
                    MyDateUtils.getDateTimeForExam(),
                    examType.decision
                )
                // With an existing examId no exam row is inserted, and 0 goes to each data insert
                // as the new id, alongside examId.
                false -> 0
            }

            // A null points list skips the loop, so only the exam row is written.
            val activePoints = examType.points?.filter { it.isActive }
            activePoints?.let { pointList ->
                for(item in pointList) {
                    ExaminationDataRepository.insertExamData(
                        item.textValue,
                        MyDateUtils.getDateTime(),
                        item.pointNumber!!,
                        examType.id!!.toInt(),
                        newExamId,
                        examId,
                        item.comments
                    )
                }
            }
            // Загрузка логов после записи
            App.instance.uploadQueue.prepareLog(true)
            // Posted only after all inserts and the log step, so the indicator stays up for the
            // whole save.
            showProgress.postValue(false)
            dataIsSaved.postValue(true)
        }
    }

    fun resetDataIsSavedValue() {
        // Posting false lets a later save's true register as a new value.
        dataIsSaved.postValue(false)
    }
}
