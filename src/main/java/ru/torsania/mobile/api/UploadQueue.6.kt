package ru.torsania.mobile.api

import com.google.gson.JsonObject
import java.util.Date
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.data.base.BaseProfileRequest
import ru.torsania.mobile.database.dto.MessageEntry
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.patient_add.PatientData
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

// Uploads queued messages and patients to the server and stores the remote ids they get.
class UploadQueue {

    companion object {
        val PROCESS_TAG = UploadQueue::class.java.simpleName
    }

    private val messageRepository = MessageRepository

    private suspend fun uploadMessage(messageEntry: MessageEntry) {
        FLog.d(PROCESS_TAG, "Sending message $messageEntry")
        // A null, zero or negative patient id means the patient has no server id yet, so the
        // message is skipped and keeps no remote id.
        val patientId = messageEntry.patientId ?: 0
        if (patientId <= 0) {
            FLog.d(PROCESS_TAG, "Message patient is not uploaded yet")
            return
        }
        try {
            with(App.instance.getApiService().sendMessage(
                    ResponseMessage(
                            patientId = patientId,
                            text = messageEntry.message?.trim(),
                            timestamp = messageEntry.timestamp)
            )) {
                // A failed response returns without storing any remote id.
                if (!this.isSuccessful) {
                    FLog.d(PROCESS_TAG, "Message ${messageEntry.id} was not send, postponed")
                    return
                }
                // A null body returns without storing an id. A body with no "id" field throws on
                // the next line and is caught below.
                val data = (this.body() as JsonObject?) ?: return
                val remoteId = data["id"].asLong
                FLog.d(PROCESS_TAG, "Message ${messageEntry.id} uploaded: $remoteId")
                messageRepository.updateRemoteId(
                        messageEntry.id ?: return,
                        remoteId)
            }
        } catch (e: Exception) {
            // Errors are only logged, so the message keeps no remote id.
            FLog.d(PROCESS_TAG, "When uploadMessage $e")
        }
    }

    private suspend fun uploadPatient(patient: PatientEntry) {
        val patientData = PatientData(
                name = patient.name,
                identityNumber = patient.identityNumber,
                dateOfBirth = MyDateUtils.birthDate(Date(patient.birthDate)),
                gender = patient.gender)
        val request = BaseDataRequest<PatientData>()
        request.data = patientData
        // The patient data is sent nested as profile.data.
        val resultData = BaseProfileRequest<BaseDataRequest<PatientData>>()
        resultData.profile = request
        try {
            with(App.instance.getApiService().addPatient(resultData)) {
                if (!this.isSuccessful) {
                    return
                }
                // A null body throws here and is caught below, so the patient keeps no remote id.
                val resultPatient = this.body()!!
                patient.id?.let {
                    PatientRepository.updatePatientSetRemoteId(it, resultPatient.id)
                }
                FLog.d("Patient uploaded: ${patient.id} ${resultPatient.id}")
            }
        } catch (e: Exception) {
            FLog.d("Upload error: ${e.message}")
        }
    }

}
