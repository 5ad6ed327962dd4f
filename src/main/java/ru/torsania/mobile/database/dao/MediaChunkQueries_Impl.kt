/*
 * Implements MediaChunkQueries on a RoomDatabase through the media_chunks table, whose rows hold
 * an id, a media id, a chunk number and a completion flag. insert runs synchronously through
 * performBlocking and a reusable insert adapter. The other three methods suspend through
 * performSuspending, prepare one statement each, bind their single argument and close the
 * statement in a finally block. Writes run in a transaction, and the list query runs read-only.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import ru.torsania.mobile.database.dto.MediaChunkEntry

@Suppress("ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName")
class MediaChunkQueries_Impl(private val __db: RoomDatabase) : MediaChunkQueries {
    /**
     * Builds the insert statement once and reuses it for every insert. Only the id can be null, so
     * it is the only field given a NULL branch. mediaId and number are bound as longs, and the
     * flag is bound as 1 or 0. OR REPLACE swaps out any row that clashes on a key.
     */
    private val __insertAdapterOfMediaChunkEntry: EntityInsertAdapter<MediaChunkEntry> = object : EntityInsertAdapter<MediaChunkEntry>() {
          protected override fun createQuery(): String = "INSERT OR REPLACE INTO `media_chunks` (`id`,`media_id`,`number`,`is_completed`) VALUES (?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: MediaChunkEntry) {
            val _tmpId: Long? = entity.id
            if (_tmpId == null) {
              statement.bindNull(1)
            } else {
              statement.bindLong(1, _tmpId)
            }
            statement.bindLong(2, entity.mediaId)
            statement.bindLong(3, entity.number)
            statement.bindLong(4, if (entity.isCompleted) 1L else 0L)
          }
        }

    /**
     * Returns the rowid of the written row. The call blocks the calling thread until the
     * transaction ends.
     */
    public override fun insert(mediaChunkDTO: MediaChunkEntry): Long = performBlocking(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfMediaChunkEntry.insertAndReturnId(_connection, mediaChunkDTO)
        _result
    }

    /**
     * Returns the uncompleted chunks of one media id. For example, if chunks 0 to 3 exist and
     * chunks 0 and 1 are marked done, only chunks 2 and 3 come back.
     */
    public override suspend fun listMediaChunks(mediaId: Long): List<MediaChunkEntry> {
        val _sql: String = "select * from media_chunks where media_id = ? and is_completed = 0"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, mediaId)
                // Column positions are resolved by name because select * fixes no order. The
                // lookup throws if a column is missing.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "media_id")
                val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "is_completed")
                val _result: MutableList<MediaChunkEntry> = mutableListOf()
                while (_stmt.step()) {
                    val _item: MediaChunkEntry
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpMediaId: Long
                    _tmpMediaId = _stmt.getLong(_columnIndexOfMediaId)
                    val _tmpNumber: Long
                    _tmpNumber = _stmt.getLong(_columnIndexOfNumber)
                    val _tmpIsCompleted: Boolean
                    val _tmp: Int
                    // Any non-zero stored flag counts as completed.
                    _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
                    _tmpIsCompleted = _tmp != 0
                    _item = MediaChunkEntry(_tmpId,_tmpMediaId,_tmpNumber,_tmpIsCompleted)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Marks one chunk done, which removes it from later listMediaChunks results. An unknown id
     * updates nothing.
     */
    public override suspend fun updateMediaChunkSetCompleted(chunkId: Long): Unit {
        val _sql: String = "update media_chunks set is_completed = 1 where id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, chunkId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes a single chunk row by its id. Other chunks of the same media id are left in place.
     */
    public override suspend fun removeById(id: Long): Unit {
        val _sql: String = "delete from media_chunks where id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * No type converters are needed, because every column maps to a long.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
