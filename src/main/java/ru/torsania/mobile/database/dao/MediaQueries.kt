package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import ru.torsania.mobile.database.dto.MediaEntry

@Dao
interface MediaQueries {

    /**
     * Counts every row in media, regardless of the ten-row cap on listMedia.
     */
    @Query("select count(*) from media")
    suspend fun totalMediaCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mediaDTO: MediaEntry): Long

    @Query("delete from media where id = :id")
    suspend fun removeById(id: Long)

    /**
     * Returns at most ten rows, sorted by name, so larger tables are never listed in full here.
     */
    @Query("select * from media order by name limit 10")
    suspend fun listMedia(): List<MediaEntry>

    /**
     * Overwrites examData for one row; an unknown id updates nothing.
     */
    @Query("update media set examData = :examDataId where id = :id")
    suspend fun update(id: Long, examDataId: Long)

}
