/*
 * Implements FileChunkQueries on a RoomDatabase by reading and writing rows of the file_chunks
 * table, where each row holds an id, a file path, a remote name, a chunk number and a completion
 * flag. Inserts go through one reusable insert adapter, and each select maps its result rows back
 * into FileChunkEntry objects by column name. All methods except listFileChunks suspend through
 * performSuspending. listFileChunks runs on the caller's thread through performBlocking. Reads
 * pass read-only with no transaction, and writes pass writable inside a transaction, so a failed
 * write leaves the table unchanged.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import ru.torsania.mobile.database.dto.FileChunkEntry

@Suppress("ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName")
class FileChunkQueries_Impl(private val __db: RoomDatabase) : FileChunkQueries {
    /**
     * Builds the insert statement once and reuses it for every insert. It binds the five fields to
     * positions 1 to 5 in column order, and a null id, path or remote name is bound as SQL NULL.
     * Because the statement uses OR REPLACE, a row that clashes on a key is deleted and the new
     * row is written in its place.
     */
    private val __insertAdapterOfFileChunkEntry: EntityInsertAdapter<FileChunkEntry> = object : EntityInsertAdapter<FileChunkEntry>() {
          protected override fun createQuery(): String = "INSERT OR REPLACE INTO `file_chunks` (`id`,`file_path`,`remote_name`,`number`,`is_completed`) VALUES (?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: FileChunkEntry) {
            val _tmpId: Long? = entity.id
            if (_tmpId == null) {
              statement.bindNull(1)
            } else {
              statement.bindLong(1, _tmpId)
            }
            val _tmpPath: String? = entity.path
            if (_tmpPath == null) {
              statement.bindNull(2)
            } else {
              statement.bindText(2, _tmpPath)
            }
            val _tmpRemoteName: String? = entity.remoteName
            if (_tmpRemoteName == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmpRemoteName)
            }
            statement.bindLong(4, entity.number)
            // SQLite has no boolean type, so the flag is stored as 1 or 0. The is_completed = 0
            // filter in listFileChunks relies on this encoding.
            statement.bindLong(5, if (entity.isCompleted) 1L else 0L)
          }
        }

    /**
     * Returns the rowid that insertAndReturnId reports for the written row, including when the
     * insert replaced an older row.
     */
    public override suspend fun insert(fileChunkDTO: FileChunkEntry): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfFileChunkEntry.insertAndReturnId(_connection, fileChunkDTO)
        _result
    }

    /**
     * Returns every row whose number is 0, whether or not it is completed. If no row matches, the
     * result is an empty list.
     */
    public override suspend fun listUploads(): List<FileChunkEntry> {
        val _sql: String = "select * from file_chunks where number = 0"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name once, before the loop, because select *
                // fixes no column order. getColumnIndexOrThrow fails at this point if the table
                // lacks one of these columns.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "file_path")
                val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remote_name")
                val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "is_completed")
                val _result: MutableList<FileChunkEntry> = mutableListOf()
                // step() returns false once the rows run out, so each matching row adds exactly
                // one entry.
                while (_stmt.step()) {
                    val _item: FileChunkEntry
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpPath: String?
                    if (_stmt.isNull(_columnIndexOfPath)) {
                        _tmpPath = null
                    } else {
                        _tmpPath = _stmt.getText(_columnIndexOfPath)
                    }
                    val _tmpRemoteName: String?
                    if (_stmt.isNull(_columnIndexOfRemoteName)) {
                        _tmpRemoteName = null
                    } else {
                        _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
                    }
                    val _tmpNumber: Long
                    _tmpNumber = _stmt.getLong(_columnIndexOfNumber)
                    val _tmpIsCompleted: Boolean
                    val _tmp: Int
                    // The flag is read as an integer, and any non-zero value maps to true.
                    _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
                    _tmpIsCompleted = _tmp != 0
                    _item = FileChunkEntry(_tmpId,_tmpPath,_tmpRemoteName,_tmpNumber,_tmpIsCompleted)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. It returns only the chunks of this path that are
     * not yet completed, so the list shrinks as updateFileChunkSetCompleted is called.
     */
    public override fun listFileChunks(path: String): List<FileChunkEntry> {
        val _sql: String = "select * from file_chunks where file_path = ? and is_completed = 0"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Binds the path as text to the query's only placeholder.
                _stmt.bindText(_argIndex, path)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "file_path")
                val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remote_name")
                val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "is_completed")
                val _result: MutableList<FileChunkEntry> = mutableListOf()
                while (_stmt.step()) {
                    val _item: FileChunkEntry
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpPath: String?
                    if (_stmt.isNull(_columnIndexOfPath)) {
                        _tmpPath = null
                    } else {
                        _tmpPath = _stmt.getText(_columnIndexOfPath)
                    }
                    val _tmpRemoteName: String?
                    if (_stmt.isNull(_columnIndexOfRemoteName)) {
                        _tmpRemoteName = null
                    } else {
                        _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
                    }
                    val _tmpNumber: Long
                    _tmpNumber = _stmt.getLong(_columnIndexOfNumber)
                    val _tmpIsCompleted: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
                    _tmpIsCompleted = _tmp != 0
                    _item = FileChunkEntry(_tmpId,_tmpPath,_tmpRemoteName,_tmpNumber,_tmpIsCompleted)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets the flag on the row with this id. An id with no row changes nothing and raises no
     * error.
     */
    public override suspend fun updateFileChunkSetCompleted(chunkId: Long): Unit {
        val _sql: String = "update file_chunks set is_completed = 1 where id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, chunkId)
                // A single step() runs the update, since the statement produces no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every chunk row for the path, whether completed or not. A path with no rows changes
     * nothing.
     */
    public override suspend fun removeByPath(path: String): Unit {
        val _sql: String = "delete from file_chunks where file_path = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, path)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list because every column binds directly as long or text, so no type
         * converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
