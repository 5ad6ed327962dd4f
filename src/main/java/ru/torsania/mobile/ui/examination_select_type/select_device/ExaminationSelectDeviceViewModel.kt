/*
 * Loads exam types for the device-selection screen and publishes the result through state flows
 * that the UI observes. getProvision shows the loader and collects the local exam type items. If
 * the appointed exam's type is among them, it sends that item to openInfoScreen. Otherwise it
 * drops types hidden by the doctor group settings and keeps only group headers that still have
 * matching media types. getExamTypeItems reads the cache that this second branch fills.
 */
package ru.torsania.mobile.ui.examination_select_type.select_device

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamHeaderItem
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.repository.ExaminationTypeRepository
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource

class ExaminationSelectDeviceViewModel: ViewModel() {

    val groupHeadersListState = MutableStateFlow<List<ExamHeaderItem>?>(null)

    val showLoaderState = MutableStateFlow(false)

    /**
     * Stays null until an appointed exam's type is found; once set, it is never reset here.
     */
    val openInfoScreen = MutableStateFlow<ExamTypesItem?>(null)

    var examTypeItems: List<ExamTypesItem>? = null

    val doctorGroupSettings = App.instance.userManager.getDoctorGroupSettings()

    private val examTypeRepository = ExaminationTypeRepository


    fun getProvision(appointedExam: Exam?) {
        showLoaderState.update { true }

        viewModelScope.launch {
            // Each emission from the repository runs the whole check again, replacing the flows
            // and the cache.
            examTypeRepository.getLocalExamTypeItems().collect {
                //check if input appointedExam exists

                var appointedExamTypeItem = it.firstOrNull{ item-> item.id == appointedExam?.examType }
                if (appointedExamTypeItem != null){

                    openInfoScreen.update { appointedExamTypeItem }
                    showLoaderState.update { false }



                }else{

                    val groupHeaders = ProvisionDataSource.getGroupsData(App.instance.applicationContext).toMutableList()

                    // An item is kept when the settings or hiddenExamTypes are null, or when its
                    // id as an Int is not listed.
                    examTypeItems = it.filter { item ->
                        doctorGroupSettings?.hiddenExamTypes?.contains(item.id?.toInt()) != true
                    }

                    val mediaTypes = examTypeItems?.map { item ->
                        item.mediaType
                    }

                    // Assigns each header's list in place, changing the objects that
                    // ProvisionDataSource returned.
                    groupHeaders.forEach { header ->

                        header.examTypeList = header.examTypeList.filter { item ->
                            mediaTypes?.contains(item.mediaType) == true
                        }
                    }

                    // A header is dropped when none of its exam types shares a media type with a
                    // remaining item.
                    val filteredHeaders = groupHeaders.filter { it.examTypeList.isNotEmpty() }

                    groupHeadersListState.update { filteredHeaders }

                    showLoaderState.update { false }
                }
            }
        }

    }

    fun getExamTypeItems(mediaType: String?): List<ExamTypesItem> {
        // Gives an empty list until getProvision has filled examTypeItems through its no-match
        // branch.
        return examTypeItems?.filter { it.mediaType == mediaType } ?: listOf()
    }


}
