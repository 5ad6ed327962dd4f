/*
 * Drives a questionnaire screen. It loads complaint or decision question groups from the API once
 * and holds them in a StateFlow, rebuilding the whole list on every check toggle so collectors
 * receive a new value. Each toggle also rewrites decisionStateFlow from the checked items.
 * getSelectedData turns the checked groups into a nested map, and addSelectedData sends that map
 * against the patient's OPEN visit, creating a visit first if there is none, then reports through
 * dataState.
 */
package ru.torsania.mobile.ui.complaint

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.base.BaseQuestionnaireRequest
import ru.torsania.mobile.data.base.RequestCreateVisit
import ru.torsania.mobile.model.Question
import ru.torsania.mobile.model.QuestionGroup
import ru.torsania.mobile.model.message.error.ErrorModel
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.utils.DataState
import ru.torsania.mobile.utils.FLog

class QuestionsViewModel : ViewModel() {
    /**
     * value is the type string passed to getQuestionnaire.
     */
    enum class QuestionnaireType(val value: String) {
        TYPE_COMPLAINT("complaint"),
        TYPE_DECISION("decision")
    }

    /**
     * Starts empty, and getData treats any non-empty list as already loaded.
     */
    val questionGroupStateFlow = MutableStateFlow<List<QuestionGroup>>(mutableListOf())
    val decisionStateFlow = MutableStateFlow("")
    val enableButtonNext = MutableLiveData<Boolean>()
    val dataState: MutableLiveData<DataState<QuestionDataState>> = MutableLiveData()
    /**
     * One shared instance: addSelectedData sets isCreated on it and reposts it on each save.
     */
    val question: QuestionDataState = QuestionDataState()

    fun subscribeToData(): MutableLiveData<DataState<QuestionDataState>> {
        return dataState
    }

    fun getComplaints() {
        getData(QuestionnaireType.TYPE_COMPLAINT, null)
    }

    fun getDecisions(examType: Long) {
        getData(QuestionnaireType.TYPE_DECISION, examType)
    }

    /**
     * Loads only while the list is empty, so a later call keeps the first result even with another
     * type or examType. Failures are only logged, and the flow stays empty.
     */
    private fun getData(type: QuestionnaireType, examType: Long?) {
        viewModelScope.launch {
            if(questionGroupStateFlow.value.isNotEmpty()) {
                return@launch
            }
            try {
                // examType is null for complaints.
                val response = App.instance.apiService.getQuestionnaire(type.value, examType)
                response.body()?.forEach{ questionGroup ->
                    val questionList = mutableListOf<Question>()
                    // Each map entry becomes a Question with the key as id and the value as
                    // description.
                    questionGroup.data?.forEach { (k, v) ->
                        questionList.add(Question(description = v, id= k))
                    }
                    questionGroup.questionAndClaims = questionList
                }
                // Assigned after the loop, so questionAndClaims is already filled when collectors
                // see the list.
                response.body()?.let { questionGroupStateFlow.value = it }
            } catch (err: Throwable) {
                FLog.pw?.let { err.printStackTrace(it) }
            }
        }
    }

    /**
     * Flips the group whose id matches, based on the passed group's isChecked rather than the
     * stored one. The other groups are copied unchanged.
     */
    fun onItemQuestionGroupChecked(questionGroup: QuestionGroup) {
        var questionGroupTempList: MutableList<QuestionGroup> = mutableListOf()
        questionGroupStateFlow.value.forEach { item ->
            questionGroupTempList.add(if (item.id == questionGroup.id) item.copy(isChecked = !questionGroup.isChecked)
            else item.copy());
       }
        initSelectedQuestions(questionGroupTempList)
        questionGroupStateFlow.value = questionGroupTempList

    }

    /**
     * Copies every group and rebuilds its questionAndClaims. Only the matching question in the
     * matching group flips. A group whose questionAndClaims was null comes out with an empty list.
     */
    fun onItemQuestionChecked(questionGroup: QuestionGroup, question: Question) {
        var questionGroupTempList: MutableList<QuestionGroup> = mutableListOf()
        questionGroupStateFlow.value.forEach { itemGroupList ->
            var questionTempList: MutableList<Question> = mutableListOf()
            var questionAndClaims = itemGroupList.questionAndClaims
            if (itemGroupList.id == questionGroup.id) {
                questionAndClaims?.forEach { itemQuestion ->
                    questionTempList.add(
                        if (itemQuestion.id == question.id) itemQuestion.copy(isChecked = !question.isChecked)
                        else itemQuestion.copy()
                    )
                }
            }
            else {
               // Copies each question, so the new list shares no Question instances with the old
               // one.
               questionAndClaims?.map { it.copy() }
                    ?.toList()?.let { questionTempList.addAll(it) }
            }
            questionGroupTempList.add(itemGroupList.copy(questionAndClaims = questionTempList))
        }
        initSelectedQuestions(questionGroupTempList)
        questionGroupStateFlow.value = questionGroupTempList
    }

    /**
     * Only checked groups contribute, so a checked question inside an unchecked group is dropped.
     * For example, a checked group "Pain" with "Head" checked and "Back" unchecked gives
     * "Pain\nHead". Any text entered through setDecision is overwritten.
     */
    private fun initSelectedQuestions(questionTempList: MutableList<QuestionGroup>){
        val tempList: MutableList<String> = mutableListOf()
        (questionTempList.filter { it.isChecked }).forEach { itemGroupList ->
            tempList.add(itemGroupList.title?: "")
            itemGroupList.questionAndClaims?.filter { it.isChecked }?.forEach {
                tempList.add(it.description?: "")
            }
        }
        decisionStateFlow.value   = tempList.joinToString("\n")

    }

    fun setDecision(decision: String) {
        decisionStateFlow.value = decision
    }

    /**
     * Counts checked groups only, so checked questions alone leave the button disabled.
     */
    fun onItemClickedOrChanged() {
        viewModelScope.launch {
          val activeItemCounts = questionGroupStateFlow.value.filter { it.isChecked }.size
          enableButtonNext.postValue(activeItemCounts > 0)
        }
    }

    /**
     * Result is group id mapped to an inner map of question id to description, plus "0" for
     * non-blank textValue and "10" for a non-empty title. A null group id becomes "", so two such
     * groups overwrite each other.
     */
    fun getSelectedData (): HashMap<String,HashMap<String,String>>{
        val baseMapData = HashMap<String,HashMap<String,String>>()
        val selectedData = questionGroupStateFlow.value.filter { it.isChecked }
        selectedData.forEach{
            val questionHashMap = HashMap<String,String>()
            it.questionAndClaims?.filter { it.isChecked }?.forEach {
                questionHashMap[it.id ?: ""] = it.description ?: ""
            }
            it.textValue?.let{ txt ->
                if (txt.isNotEmpty() && txt.isNotBlank())
                    questionHashMap["0"] = txt
            }
            it.title?.let {title ->
                if (title.isNotEmpty())
                    questionHashMap["10"] = title
            }
            baseMapData[it.id ?: ""] = questionHashMap
        }
        return baseMapData
    }

    fun addSelectedData (itemPatient: ItemPatient, selectedHashMap: HashMap<String,HashMap<String,String>>, newText: String) {
        viewModelScope.launch {
            try {
                val requestData =
                    BaseQuestionnaireRequest<HashMap<String, HashMap<String, String>>>()
                // Local device time at minute precision, e.g. "2024-03-05 14:07".
                @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val dataText = sdf.format(GregorianCalendar.getInstance().time)
                requestData.result = selectedHashMap
                requestData.extra = newText
                requestData.date = dataText
                var currentVisitId: Long?

                val visitList1 = App.instance.apiService.getVisitList(patientId = itemPatient.patientId)
                val visitList2 = visitList1.body()
                // Only the first OPEN visit in the returned order is used. A failed or empty
                // response leaves currentVisitId null, which leads to creating a visit.
                val visitResponse = visitList2?.filter { liev -> liev.status == "OPEN" }
                currentVisitId = visitResponse?.getOrNull(0)?.id
                if (currentVisitId == null) {
                    val requestCreateVisit = RequestCreateVisit()
                    requestCreateVisit.patientId = itemPatient.patient.id
                    requestCreateVisit.profile = itemPatient.patient.profile
                    // Clears the profile id and doctor before the profile is sent in the create
                    // request.
                    requestCreateVisit.profile?.id = null
                    requestCreateVisit.profile?.data?.doctor = null

                    val visitDetailResponse = App.instance.apiService.createVisit(requestCreateVisit)
                    if (!visitDetailResponse.isSuccessful) {
                        var msg: String? = null
                        // An error body is parsed as ErrorModel, preferring message over field.
                        val er = visitDetailResponse.errorBody()?.string()
                        if (!er.isNullOrEmpty()) {
                            val errorModel = Gson().fromJson(er, ErrorModel::class.java)
                            msg = errorModel.message ?: errorModel.field
                        }
                        // A 409 without a parsed message gets a fixed text. Any other status falls
                        // back to "Unknown error: code = N" below.
                        if (visitDetailResponse.code() == 409 && msg == null) msg =
                            "Visit already created"
                        dataState.postValue(DataState.error(msg ?: "Unknown error: code = "+ visitDetailResponse.code()))
                        return@launch
                    } else {
                        val visitDetailServer = visitDetailResponse.body()
                        // A successful response with no body leaves the id null, and the save
                        // still runs with visitId null.
                        currentVisitId = visitDetailServer?.id
                    }
                }

                requestData.visitId = currentVisitId
                val response = App.instance.apiService.saveQuestionnaire(requestData)
                // A failed save is not posted as an error; it arrives as data with isCreated
                // false.
                if (response.isSuccessful) {
                    question.isCreated = true
                    dataState.postValue(DataState.data(question))
                }
                else {
                    question.isCreated = false
                    dataState.postValue(DataState.data(question))
                }
            } catch (err: Exception) {
                // Exceptions from any of the three API calls end up here as their toString text.
                dataState.postValue(DataState.error(err.toString()))
            }
        }

    }
}
