/*
 * Connects the chat screen to local message storage, the socket service and the HTTP API. Outgoing
 * text and media messages are written to MessageRepository first. The upload queue is then
 * triggered to deliver them. The returned UI item is built locally, without waiting for the
 * server. Marking messages read notifies the socket before updating the local rows.
 */
package ru.torsania.mobile.ui.chat.repository

import java.util.Date

import retrofit2.Response

import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.chat.data.AudioMessage
import ru.torsania.mobile.ui.chat.data.ImageMessage
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.ui.chat.data.Messageable
import ru.torsania.mobile.ui.chat.data.RequestAddMedia
import ru.torsania.mobile.ui.chat.data.ResponseAddDocument
import ru.torsania.mobile.ui.chat.data.VideoMessage
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.websocket.WebSocketUtils

class ChatRepository {
    /**
     * Converts each stored entry with toResponseMessage, so the order of the result is the order
     * the repository query returns.
     */
    suspend fun getMessages(patientID : Long) : List<ResponseMessage> {
        return MessageRepository.listMessagesByPatientId(patientID).map { m -> m.toResponseMessage() }
    }

    suspend fun setMessagesAsRead(lastByDoctorMessageId: Long, patientId: Long) {
        // A fresh request id is taken on every call, so repeated read-marks are sent as separate
        // socket requests.
        val requestId = WebSocketUtils.getRequestId()
        App.instance.socketService.setMessagesAsRead(patientId, lastByDoctorMessageId, requestId)
        // Local rows are updated only after the socket call returns, so an exception there leaves
        // them unread.
        MessageRepository.updateDoctorMessagesSetRead(lastByDoctorMessageId)
    }

    suspend fun createMessage(patient: ItemPatient, message: String) : ItemMessage {
        val created = Date()
        // The null first argument leaves the item without a server id; only the stored row can
        // later get one.
        val createdMessage = ItemMessage(null, message, App.instance.userManager.isPatient,
            false, false, created,
            patient.label, patient.patientFullName)

        MessageRepository.createMessage(
            timestamp = created.time,
            patientId = patient.patient.id,
            visitId = null,
            message = message.trim(),
            isPatient = true,
            isSystem = false,
            isRead = false)
        App.instance.uploadQueue.enqueue() // send message immediatelly
        return createdMessage
    }

    suspend fun createMessage(patientID: Long, fileId: Long, MEDIA_FILE_ID: Long) : Messageable? {
        val created = Date()
        // For example, MEDIA_FILE_ID 2 with fileId 15 yields VideoMessage(15) and the text
        // "<#1#2#15#>". An unmatched id returns null, but the text is still stored and queued.
        var createdMessage = when(MEDIA_FILE_ID) {
            0L -> ImageMessage(fileId, isSent = App.instance.userManager.isPatient, datetime = created)
            2L -> VideoMessage(fileId, isSent = App.instance.userManager.isPatient, datetime = created)
            1L -> AudioMessage(fileId, isSent = App.instance.userManager.isPatient, datetime = created)
            else -> null
        }
        val message = "<#1#${MEDIA_FILE_ID}#${fileId}#>"
        // This timestamp comes from a second Date, so it can differ slightly from the datetime on
        // the returned item.
        val timestamp = Date().time
        MessageRepository.createMessage(timestamp, patientID, null, message, true, false, false)
        App.instance.uploadQueue.enqueue() // send message immediatelly
        return createdMessage
    }

    suspend fun addDocument(documentTypeId: Long?, mediaType: String, patientId: Long) : Response<ResponseAddDocument> {
        // Returns the raw Retrofit Response, so callers must check success and the body
        // themselves.
        return App.instance.apiService.addDocument(RequestAddMedia(mediaType, documentTypeId, patientId))
    }
}
