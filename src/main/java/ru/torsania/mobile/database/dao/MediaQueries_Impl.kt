/*
 * Maps rows of the `queue` table to and from MediaEntry values (id, path, fps, exam_data_id,
 * device_address) through the given RoomDatabase. Every call runs inside performSuspending:
 * insert, update and removeById pass isReadOnly false and inTransaction true, while listMedia and
 * totalMediaCount read without a transaction. Each query statement is prepared, stepped and closed
 * in a finally inside that block, so no statement outlives its call. Only insert uses the adapter
 * built in init.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.torsania.mobile.database.dto.MediaEntry

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class MediaQueries_Impl(
  private val __db: RoomDatabase,
) : MediaQueries {
  /**
   * Built once in init and reused by every insert call, so the SQL text and bind order live in one
   * place.
   */
  private val __insertAdapterOfMediaEntry: EntityInsertAdapter<MediaEntry>
  init {
    this.__insertAdapterOfMediaEntry = object : EntityInsertAdapter<MediaEntry>() {
      // OR REPLACE means an entry whose id already exists deletes and replaces that row instead of
      // failing, and the column order here fixes the bind positions 1 to 5 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `queue` (`id`,`path`,`fps`,`exam_data_id`,`device_address`) VALUES (?,?,?,?,?)"

      // Each nullable field is bound to its position in the column list, and a null value is
      // written as SQL NULL rather than skipped, which keeps the five positions aligned.
      protected override fun bind(statement: SQLiteStatement, entity: MediaEntry) {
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
        val _tmpFps: Double? = entity.fps
        if (_tmpFps == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, _tmpFps)
        }
        val _tmpExamDataId: Long? = entity.examDataId
        if (_tmpExamDataId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpExamDataId)
        }
        val _tmpDeviceAddress: String? = entity.deviceAddress
        if (_tmpDeviceAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDeviceAddress)
        }
      }
    }
  }

  /**
   * insertAndReturnId gives the row id of the written row, including when OR REPLACE has replaced
   * an existing one.
   */
  public override suspend fun insert(mediaDTO: MediaEntry): Long = performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfMediaEntry.insertAndReturnId(_connection, mediaDTO)
      _result
  }

  /**
   * The SQL has no ORDER BY, so row order is up to SQLite, and an empty table yields an empty
   * list.
   */
  public override suspend fun listMedia(): List<MediaEntry> {
    val _sql: String = "select * from queue"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name once, before stepping, because `select *` follows the
        // table's column order; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfFps: Int = getColumnIndexOrThrow(_stmt, "fps")
        val _columnIndexOfExamDataId: Int = getColumnIndexOrThrow(_stmt, "exam_data_id")
        val _columnIndexOfDeviceAddress: Int = getColumnIndexOrThrow(_stmt, "device_address")
        val _result: MutableList<MediaEntry> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: MediaEntry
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
          val _tmpFps: Double?
          if (_stmt.isNull(_columnIndexOfFps)) {
            _tmpFps = null
          } else {
            _tmpFps = _stmt.getDouble(_columnIndexOfFps)
          }
          val _tmpExamDataId: Long?
          if (_stmt.isNull(_columnIndexOfExamDataId)) {
            _tmpExamDataId = null
          } else {
            _tmpExamDataId = _stmt.getLong(_columnIndexOfExamDataId)
          }
          val _tmpDeviceAddress: String?
          if (_stmt.isNull(_columnIndexOfDeviceAddress)) {
            _tmpDeviceAddress = null
          } else {
            _tmpDeviceAddress = _stmt.getText(_columnIndexOfDeviceAddress)
          }
          // Arguments are positional in the order id, path, fps, examDataId, deviceAddress, so
          // they must follow MediaEntry's constructor.
          _item = MediaEntry(_tmpId,_tmpPath,_tmpFps,_tmpExamDataId,_tmpDeviceAddress)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a read or getColumnIndexOrThrow
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun totalMediaCount(): Int {
    val _sql: String = "select count(*) from queue"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // count(*) always returns one row; the else branch only covers a step that yields nothing
        // and then reports 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as Long and narrowed with toInt, which would wrap for counts above
          // Int.MAX_VALUE.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * examDataId is bound to the first placeholder and id to the second, matching their order in the
   * SQL; an id with no row changes nothing and raises no error.
   */
  public override suspend fun update(id: Long, examDataId: Long): Unit {
    val _sql: String = "update queue set exam_data_id = ? where id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, examDataId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row removes nothing and does not fail.
   */
  public override suspend fun removeById(id: Long): Unit {
    val _sql: String = "delete from queue where id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are listed because every column is bound directly as Long, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
