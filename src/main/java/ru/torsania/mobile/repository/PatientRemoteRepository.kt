/*
 * Loads, creates and updates patient records over the network. getFirstPatient and getPatientList
 * go through PatientRemoteDataSource, while createPatient and updatePatient call the app's
 * apiService directly and wrap the HTTP response in a BaseResponse. getFirstPatient reads and sets
 * the userManager flag isPatientDataSubmitted, and once that flag is true it no longer makes any
 * request.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.R
import ru.torsania.mobile.api.ApiInterface
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.data.base.BaseProfileRequest
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.data.model.base.BaseResponse
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.patient_add.PatientData
import ru.torsania.mobile.utils.FLog

class PatientRemoteRepository {

    private val remoteDataSource = PatientRemoteDataSource()

    suspend fun getFirstPatient(): ItemPatient? {
        // Once the flag is set, this returns null without asking the server.
        if (App.getInstance().userManager.isPatientDataSubmitted) {
            return null
        }
        val result = remoteDataSource.getPatientList()
        return result.getOrNull()?.let { list ->
            if (list.size > 1 || list.firstOrNull()?.profile?.data?.gender != null) {
                App.getInstance().userManager.isPatientDataSubmitted = true
            }
            // Only a list of exactly one patient with no gender yields an item; an empty list or a
            // failed result gives null.
            if (list.size == 1 && list.firstOrNull()?.profile?.data?.gender == null) {
                list.firstOrNull()?.toItemPatient()
            } else {
                null
            }
        }
    }

    suspend fun getPatientList() = remoteDataSource.getPatientList()

    suspend fun createPatient(patientData: BaseProfileRequest<BaseDataRequest<PatientData>>): BaseResponse<Patient> {
        val apiService: ApiInterface =
            App.getInstance().apiService

        val response = apiService.addPatient(patientData)
        // A successful status with an empty body still counts as a failure.
        return if (response.isSuccessful && response.body() != null) {
            BaseResponse.data(data = response.body())
        } else {
            BaseResponse.error(
                message = App.getInstance().baseContext
                    .getString(R.string.patient_create_failure, response.code().toString())
            )
        }
    }

    suspend fun updatePatient(patientID: Long, patient: Patient): BaseResponse<Boolean> {
        val apiService: ApiInterface =
            App.getInstance().apiService

        val response = apiService.updatePatientByPatientId(patientID, patient)
        FLog.d("Confirm patient: Patient remotely updated: $response")
        // A failure is returned as data false, not as an error, so callers must check the Boolean.
        return if (response.isSuccessful && response.body() != null) {
            BaseResponse.data(data = true)
        } else {
            BaseResponse.data(data = false)
        }
    }
}
