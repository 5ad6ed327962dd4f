/*
 * Declares the queue table queries: count, insert with replace-on-conflict, delete by id, list all
 * rows, and set exam_data_id.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.torsania.mobile.database.dto.MediaEntry

@Dao
interface MediaQueries {

    /**
     * Counts every row in queue.
     */
    @Query("select count(*) from queue")
    suspend fun totalMediaCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mediaDTO: MediaEntry): Long

    /**
     * Deleting an id that is not present does nothing.
     */
    @Query("delete from queue where id = :id")
    suspend fun removeById(id: Long)

    /**
     * Returns the whole queue with no filter and no ordering.
     */
    @Query("select * from queue")
    suspend fun listMedia(): List<MediaEntry>

    /**
     * Overwrites exam_data_id for one row; an unknown id updates nothing.
     */
    @Query("update queue set exam_data_id = :examDataId where id = :id")
    suspend fun update(id: Long, examDataId: Long)

}
