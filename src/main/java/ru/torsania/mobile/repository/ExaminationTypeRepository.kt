/*
 * Serves exam type items: the flow reads the local store once each time it is collected, and the
 * suspend refresh fetches from the remote service and replaces the stored items.
 */
package ru.torsania.mobile.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamTypesItem

private const val TAG = "ExaminationTypeRepository"

object ExaminationTypeRepository {
    private val dao = App.getInstance().db.examType()
    // Read on each use: a sign-in in another region replaces App's apiService (updateServicesLocation).
    private val remote get() = App.getInstance().apiService

    fun getLocalExamTypeItems(): Flow<List<ExamTypesItem>> = flow {
        emit(dao.getExamTypeItems())
    }

    suspend fun getAndStoreExamTypeItems() {
        // Network and parsing exceptions are caught here, so callers never see them; they are only
        // printed.
        val result = runCatching{remote.getProvision()}

        result.onSuccess { response ->
            if(response.isSuccessful){
                val examTypesItems = response.body()
                dao.clearAndInsertExamTypeItems(examTypesItems?.examTypes)
                return@onSuccess
            }
        }.onFailure {error ->
            error.printStackTrace()
            // TODO: Examination Types not loaded
        }
    }
}
