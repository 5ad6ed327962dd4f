/*
 * Keeps process-wide state for the patient details screen in StateFlows: the exam list wrapped in
 * a Result, the decision data of one exam and a loader flag. load publishes local exams first,
 * then, for a positive server patient id, appends remote exams not already present locally; errors
 * are published as Result.failure instead of being thrown. updateExamDecision stores a decision,
 * reloads the list and then triggers upload queue processing.
 */
package ru.torsania.mobile.ui.patient_details

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.toExam
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.ui.exam_result.Comment
import ru.torsania.mobile.ui.exam_result.DecisionData
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

const val SELECTION_COUNT = 2

object PatientDetails {
    /**
     * Null means nothing is loaded yet or a load is running; a failure carries the HTTP or network
     * error.
     */
    private val _exams = MutableStateFlow<Result<List<Exam>>?>(null)
    val exams: StateFlow<Result<List<Exam>>?> = _exams.asStateFlow()
    private val _decisionData = MutableStateFlow<DecisionData?>(null)
    val decisionData: StateFlow<DecisionData?> = _decisionData.asStateFlow()
    val _showLoader = MutableStateFlow(false)
    val showLoader: StateFlow<Boolean> = _showLoader.asStateFlow()
    /**
     * Read once when the object is initialized, so later settings changes are not seen here;
     * missing settings count as false.
     */
    private val examDecisionRequired =
        App.instance.userManager.getDoctorGroupSettings()?.examDecisionRequired ?: false

    suspend fun load(patientId: Long?, patientLocalId: Long?) {
        _exams.value = null
        showLoader()
        val exams = if (patientLocalId != null)
            ExaminationRepository.listExamByPatientLocalId(patientLocalId).map {
                // Conditions are checked in order: with the flag on, an exam that has an examId
                // but no decision still gets DECISION_NEEDED.
                val status = when {
                    examDecisionRequired && it.decision.isNullOrEmpty() -> "DECISION_NEEDED"
                    it.examId != null -> "UPLOADING"
                    else -> "NOT_CONFIRMED"
                }
                FLog.d("Local exam: examDecisionRequired=$examDecisionRequired; exam=$it; status=$status")
                it.toExam(status)
            }.sortedByDescending { it.date }
        else
            emptyList()

        // A null id becomes -1, so null, zero and negative ids skip the network and publish only
        // local exams.
        if ((patientId ?: -1L) > 0) {
            _exams.update {
                try {
                    // The check above guarantees patientId is non-null here.
                    val response = App.instance.apiService.getExamList(patientId!!)
                    if (response.isSuccessful) {
                        val alreadyUsedIds = exams.map { it.id }
                        val list = response.body()?.map {
                            // DAMUMED replaces the status whenever the profile has a non-empty
                            // external id; consilium counts as available only if there is at least
                            // one data entry and every entry has consilium media; the title is
                            // empty when the type is not in offline data.
                            Exam(
                                id = it.id?.toString(),
                                date = it.startDate,
                                title = ProvisionDataSource.offlineData.examTypes?.find { e -> e.id == it.examTypeId }?.title
                                    ?: "",
                                status = if (!it.profile?.data?.externalId.isNullOrEmpty()) "DAMUMED" else it.status,
                                examType = it.examTypeId,
                                examData = it.examData,
                                isConsiliumAvailable = !it.examData.isNullOrEmpty()
                                        && it.examData.all { e -> !e.media?.consilium.isNullOrEmpty() },
                                lastConsiliumDate = it.examData?.lastOrNull()?.media?.consilium?.lastOrNull()?.updatedAt
                                    ?.let(MyDateUtils::isoDateToLocal),
                            )
                        // Remote exams already present among the local ones are skipped
                        }?.filter { e -> e.id !in alreadyUsedIds }?.sortedByDescending { it.date }
                            ?: emptyList()
                        resetLoaderState()
                        // Local exams stay first and each part is sorted newest first on its own,
                        // so the whole list is not sorted as one.
                        Result.success(exams + list)
                    }
                    else {
                        resetLoaderState()
                        // The HTTP status code is formatted into the error_code string.
                        Result.failure(Throwable(App.instance.baseContext.getString(R.string.error_code, response.code().toString())))
                    }
                }
                catch (e: Exception) {
                    // Exceptions become a failure Result instead of propagating out of load.
                    resetLoaderState()
                    Result.failure(e)
                }
            }
        } else {
            _exams.value = Result.success(exams)
            resetLoaderState()
        }
    }

    /**
     * Empty when nothing is loaded or the last load failed.
     */
    fun getSelectedExams(): List<Exam> =
        _exams.value?.getOrNull()?.filter { ex ->
            ex.isSelected
        } ?: emptyList()

    suspend fun initDecisionData(exam: Exam) {
        // Comments come only from locally stored exam data; an exam without a local id gets an
        // empty list, and a missing point number becomes 0.
        val comments = exam.examLocalId?.let { id ->
            ExaminationDataRepository.getExamData(id)
                .filter { !it.comments.isNullOrEmpty() }
                .map { Comment(it.pointNumber ?: 0, it.comments ?: "") }
        }
        // A missing exam type or local id is stored as -1.
        _decisionData.value = DecisionData(
            decision = exam.decision,
            comments = comments ?: listOf(),
            examTypeId = exam.examType ?: -1L,
            examId = exam.examLocalId ?: -1L
        )
    }

    fun resetDecisionDataState() { _decisionData.value = null }

    suspend fun updateExamDecision(patientId: Long?, patientLocalId: Long?, examId: Long, decision: String?) {
        // A null decision is stored as an empty string; the reload then recomputes statuses, so a
        // non-empty decision clears DECISION_NEEDED.
        ExaminationRepository.updateDecision(examId, decision ?: "")
        load(patientId, patientLocalId)
        App.instance.uploadQueue.processQueue(false){}
    }

    /**
     * Every branch of load calls resetLoaderState once it publishes a result.
     */
    fun showLoader() { _showLoader.value = true }
    fun resetLoaderState() { _showLoader.value = false }
}
