/*
 * Declares the media_chunks table queries: insert with replace-on-conflict, list unfinished chunks
 * of one media id, mark one chunk done, and delete one chunk by id.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.torsania.mobile.database.dto.MediaChunkEntry

@Dao
interface MediaChunkQueries {

    /**
     * Unlike the other methods, insert is not suspending, so it runs on the caller's thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaChunkDTO: MediaChunkEntry): Long

    @Query("select * from media_chunks where media_id = :mediaId and is_completed = 0")
    suspend fun listMediaChunks(mediaId: Long): List<MediaChunkEntry>

    @Query("update media_chunks set is_completed = 1 where id = :chunkId")
    suspend fun updateMediaChunkSetCompleted(chunkId: Long)

    @Query("delete from media_chunks where id = :id")
    suspend fun removeById(id: Long)

}
