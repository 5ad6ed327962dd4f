/*
 * Declares the Room queries on the `messages` table: inserting, listing by patient, by remote_id
 * or as unsent, single-column updates keyed by local id, and deletion. A message counts as sent
 * once remote_id holds a non-zero value, which updateRemoteId sets and the unsent queries test.
 * Patient lists come back oldest first by timestamp.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.torsania.mobile.database.dto.MessageEntry

@Dao
interface MessageQueries {

    /**
     * With IGNORE, a conflicting row is skipped and Room returns -1 instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(messageDTO: MessageEntry): Long

    @Query("select * from messages where patient_id = :patientId order by timestamp asc")
    suspend fun listMessagesByPatientId(patientId: Long): List<MessageEntry>

    /**
     * Only rows with is_read equal to 0 count as unseen, so a NULL is_read is left out.
     */
    @Query("select * from messages where patient_id = :patientId and is_read = 0 order by timestamp asc")
    suspend fun listUnseenMessagesByPatientId(patientId: Long): List<MessageEntry>

    @Query("select * from messages where remote_id = :remoteId")
    suspend fun listMessagesByRemoteId(remoteId: Long): List<MessageEntry>

    /**
     * A null or zero remote_id marks a message as not yet sent, so this count and
     * listUnsentMessages share one condition.
     */
    @Query("select count(*) from messages where COALESCE(remote_id, 0) = 0 order by timestamp asc")
    suspend fun unsentMessageCount(): Int

    /**
     * Oldest first, so the earliest pending message comes first in the list.
     */
    @Query("select * from messages where COALESCE(remote_id, 0) = 0 order by timestamp asc")
    suspend fun listUnsentMessages(): List<MessageEntry>

    @Query("update messages set is_read = :isRead where id = :id")
    suspend fun updateIsRead(id: Long?, isRead: Boolean)

    /**
     * Moves every message of oldPatientId to newPatientId in one statement, whatever their count.
     */
    @Query("update messages set patient_id = :newPatientId where patient_id = :oldPatientId")
    suspend fun updatePatientId(newPatientId: Long, oldPatientId: Long)

    @Query("update messages set is_system = :isSystem where id = :id")
    suspend fun updateIsSystem(id: Long?, isSystem: Boolean)

    @Query("update messages set visit_id = :visitId where id = :id")
    suspend fun updateVisitId(id: Long?, visitId: Long?)

    @Query("delete from messages where id = :id")
    suspend fun removeById(id: Long)

    @Query("update messages set remote_id = :remoteId where id = :id")
    suspend fun updateRemoteId(id: Long, remoteId: Long)

    /**
     * Marks as read every message with this remote_id; the query has no other filter.
     */
    @Query("update messages set is_read = 1 where remote_id = :remoteId")
    suspend fun updateDoctorMessagesSetRead(remoteId: Long)
}
