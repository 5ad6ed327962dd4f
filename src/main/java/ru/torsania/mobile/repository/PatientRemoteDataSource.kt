/*
 * Fetches the patient list over the API and fills in derived dates before returning it. Each visit
 * gets lastExamUpdatedDate, the latest of its exam dates; each patient then gets lastUpdatedDate
 * from the start of the visit with the latest exam when that day is after the creation day, else
 * from createdAt. Unsuccessful responses and thrown exceptions both come back as Result.failure.
 */
package ru.torsania.mobile.repository

import java.io.IOException

import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

class PatientRemoteDataSource {
    suspend fun getPatientList(): Result<List<Patient>> {
        return try {
            // Make the network request
            val response = App.instance.apiService.getPatientList()
            val patients = response.body()
            if (response.isSuccessful && patients != null) {
                patients.forEach {
                    it.visits?.forEach {
                        // An empty or null exams map, or exams without dates, leave the visit's
                        // date null.
                        val lastExamDate = it.exams?.keys?.mapNotNull { id -> it.exams?.get(id)?.date }
                            ?.maxByOrNull { it }

                        it.lastExamUpdatedDate = lastExamDate
                    }

                    // A descending sort puts visits with a null exam date last, so a dated visit
                    // is picked first.
                    it.lastUpdatedDate = when (it.visits.isNullOrEmpty()) {
                        true -> it.createdAt?.let { createdAt ->
                            MyDateUtils.longDateToLastUpdateDate(
                                createdAt
                            )
                        }

                        else -> it.visits?.sortedByDescending { it.lastExamUpdatedDate }?.firstOrNull()?.startDate.let { lastVisitDate ->
                            val lastVisitDateFormatted = lastVisitDate?.let { date -> MyDateUtils.getDateWithoutTimeZone(date) }
                            val lastCreatedDateFormatted = it.createdAt?.let { date -> MyDateUtils.getDateWithoutTimeZone(date) }

                            // A null on either side falls to else; a visit starting on the
                            // creation day is not after it, so createdAt is used.
                            when (lastCreatedDateFormatted?.let { created -> lastVisitDateFormatted?.after(created) }) {
                                true -> lastVisitDate
                                else -> it.createdAt
                            }
                        }?.let { MyDateUtils.longDateToLastUpdateDate(it) }
                    }
                }

                Result.success(patients)
            } else {
                Result.failure(IOException("GetPatientList: ${response.errorBody()}"))
            }
        } catch (e: Exception) {
            // Handle any network or exception errors
            Result.failure(e)
        }
    }
}
