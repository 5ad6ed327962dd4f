/*
 * Wraps the message DAO from the application database in suspend calls that log before and after
 * each step, so callers reach message rows only through this singleton. Server message lists enter
 * through onMessageListReceived, which passes each item to createOrUpdateMessage. That method
 * looks the row up by remote id and inserts it through createMessage when it is absent. It then
 * overwrites the read, system and visit fields on the row it found or made. The other methods are
 * single DAO reads, updates and deletes.
 */
package ru.torsania.mobile.repository

import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dao.MessageQueries
import ru.torsania.mobile.database.dto.MessageEntry
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.utils.FLog

object MessageRepository {
    private const val tag = "MessageRepository"
    /**
     * Resolved once, when the object is first accessed, so App.instance and its database must
     * already exist by then; every method shares this one DAO.
     */
    private val dao: MessageQueries = App.instance.db.message()

    suspend fun updateRemoteId(id: Long, remoteId: Long) {
        FLog.d(tag, "MessageDTO->updateRemoteId: id=$id remoteId=$remoteId")
        dao.updateRemoteId(id, remoteId)
        FLog.d(tag, "MessageDTO->updateRemoteId Updated")
    }

    /**
     * The id is nullable and is handed to the DAO as is; createOrUpdateMessage calls this,
     * updateIsSystem and updateVisitId with the id it found or inserted.
     */
    suspend fun updateIsRead(id: Long?, isRead: Boolean) {
        FLog.d(tag, "MessageDTO->updateIsRead: id=$id isRead=$isRead")
        dao.updateIsRead(id, isRead)
        FLog.d(tag, "MessageDTO->updateIsRead Updated")
    }

    suspend fun updateIsSystem(id: Long?, isSystem: Boolean) {
        FLog.d(tag, "MessageDTO->updateIsSystem: id=$id isSystem=$isSystem")
        dao.updateIsSystem(id, isSystem)
        FLog.d(tag, "MessageDTO->updateIsSystem Updated")
    }

    suspend fun updateVisitId(id: Long?, visitId: Long?) {
        FLog.d(tag, "MessageDTO->updateVisitId: id=$id visitId=$visitId")
        dao.updateVisitId(id, visitId)
        FLog.d(tag, "MessageDTO->updateVisitId Updated")
    }

    suspend fun updateDoctorMessagesSetRead(remoteId: Long) {
        FLog.d(tag, "MessageDTO->updateDoctorMessagesSetRead: remoteId=$remoteId")
        dao.updateDoctorMessagesSetRead(remoteId)
        FLog.d(tag, "MessageDTO->updateDoctorMessagesSetRead Updated")
    }

    /**
     * Fields of MessageEntry not passed here, such as the local id, take the constructor's default
     * values.
     */
    suspend fun createMessage(
        timestamp: Long,
        patientId: Long,
        visitId: Long?,
        message: String,
        isPatient: Boolean,
        isRead: Boolean,
        isSystem: Boolean,
        remoteId: Long? = null
    ): Long {
        val messageDTO = MessageEntry(
            remoteId = remoteId,
            timestamp = timestamp,
            patientId = patientId,
            visitId = visitId,
            message = message,
            isSystem = isSystem,
            isPatient = isPatient,
            isRead = isRead
        )
        FLog.d(tag, "MessageDTO->Insert: MessageDTO=$messageDTO")
        // Returns the value the DAO's insert yields, which createOrUpdateMessage then uses as the
        // row id for its follow-up updates.
        return dao.insert(messageDTO).also {
            FLog.d(tag, "MessageDTO->Inserted=$it")
        }
    }

    suspend fun createOrUpdateMessage(
        keyRemoteId: Long,
        timestamp: Long,
        patientId: Long,
        visitId: Long?,
        isPatient: Boolean,
        isRead: Boolean,
        isSystem: Boolean,
        message: String
    ) {
        // If several rows share this remote id, only the first one returned is used.
        val messageDTO = dao.listMessagesByRemoteId(keyRemoteId).firstOrNull()

        // Insert a local copy only if none with this remote id exists yet
        var messageId: Long? = messageDTO?.id
        // An unmatched remote id always becomes a new local row, inserted with its remote id: a row
        // without one is an unsent message to the upload queue, which would send it back to the server.
        if (messageDTO == null) {
            messageId = createMessage(
                timestamp,
                patientId,
                visitId,
                message,
                isPatient,
                isRead,
                isSystem,
                remoteId = keyRemoteId
            )
            updateRemoteId(messageId, keyRemoteId)
        }

        // These run for both new and existing rows, so an existing row's read, system and visit
        // values are replaced by the server's. Its timestamp, patient, text and sender side keep
        // the values first stored.
        updateIsRead(messageId, isRead)
        updateIsSystem(messageId, isSystem)
        updateVisitId(messageId, visitId)
    }

    suspend fun onMessageListReceived(patientId: Long, messageList: Array<ResponseMessage>) {
        // Items are processed one at a time in array order, and missing flags default to false. A
        // null id, sendDate or message throws NullPointerException and stops the loop, and the
        // items before it stay written.
        for (msg in messageList) {
            createOrUpdateMessage(
                msg.id!!,
                msg.sendDate!!,
                patientId,
                msg.visitId,
                msg.isOurs ?: false,
                msg.isRead ?: false,
                msg.isSystem ?: false,
                msg.message!!
            )
        }
    }

    suspend fun listMessagesByPatientId(patientId: Long): List<MessageEntry> {
        FLog.d(tag, "MessageDTO->listMessagesByPatientId")
        return dao.listMessagesByPatientId(patientId).also {
            FLog.d(tag, "MessageDTO->listMessagesByPatientId=${it.size}")
        }
    }

    suspend fun listUnseenMessagesByPatientId(patientId: Long): List<MessageEntry> {
        FLog.d(tag, "MessageDTO->listUnseenMessagesByPatientId")
        return dao.listUnseenMessagesByPatientId(patientId).also {
            FLog.d(tag, "MessageDTO->listUnseenMessagesByPatientId=${it.size}")
        }
    }

    suspend fun listUnsentMessages(): List<MessageEntry> {
        FLog.d(tag, "MessageDTO->listUnsentMessages")
        return dao.listUnsentMessages().also {
            FLog.d(tag, "MessageDTO->listUnsentMessages=${it.size}")
        }
    }

    suspend fun removeMessage(id: Long) {
        FLog.d(tag, "MessageDTO->removeMessage $id")
        dao.removeById(id)
        FLog.d(tag, "MessageDTO->removeMessage Removed")
    }

    suspend fun unsentMessageCount(): Int {
        FLog.d(tag, "MessageDTO->unsentMessageCount")
        return dao.unsentMessageCount().also {
            FLog.d(tag, "MessageDTO->unsentMessageCount=$it")
        }
    }
}
