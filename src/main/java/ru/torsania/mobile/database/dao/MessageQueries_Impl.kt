/*
 * Stores and reads chat messages in a local `messages` SQLite table through Room's `RoomDatabase`,
 * implementing the `MessageQueries` interface with hand-bound SQL statements. Writes go through
 * one insert adapter that does INSERT OR REPLACE of all nine columns, or through single-statement
 * UPDATE/DELETE methods. Reads select whole rows by remote id, by patient id, by unread state or
 * by having no remote id, and return them oldest first by timestamp. Every method runs inside
 * `performSuspending`: reads ask for a read-only connection without a transaction, and writes ask
 * for a writable connection inside a transaction. Nullable Boolean fields are stored as 1, 0 or
 * NULL and turned back into Booleans when rows are read.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.torsania.mobile.database.dto.MessageEntry

/**
 * File-private shortcut so the readers below can call `_stmt.getColumnIndexOrThrow("id")` instead
 * of passing the statement to Room's helper; it throws if the result set has no column with that
 * name.
 */
private fun SQLiteStatement.getColumnIndexOrThrow(name: String): Int = getColumnIndexOrThrow(this, name)

/**
 * Backs every `MessageQueries` call with direct SQL on the database passed to the constructor; the
 * only state it holds is that database and one reusable insert adapter, so one instance can serve
 * calls from any coroutine.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName"])
public class MessageQueries_Impl(
  __db: RoomDatabase,
) : MessageQueries {
  // Handed to every `performSuspending` call, which obtains the connection that each query runs
  // on.
  private val __db: RoomDatabase

  // Built once in `init` and reused by every `insert` call.
  private val __insertAdapterOfMessageEntry: EntityInsertAdapter<MessageEntry>
  init {
    this.__db = __db
    // The adapter pairs the SQL text with a binder; Room prepares the query on the connection it
    // is given and calls `bind` for each entity.
    this.__insertAdapterOfMessageEntry = object : EntityInsertAdapter<MessageEntry>() {
      // The nine placeholders follow the column list in order, and `bind` below must use exactly
      // the indexes 1 to 9 in that same order. OR REPLACE means that a row breaking a uniqueness
      // constraint of the table has the old row deleted and the new one written, so the call does
      // not fail.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `messages` (`id`,`timestamp`,`remote_id`,`patient_id`,`visit_id`,`message`,`is_system`,`is_patient`,`is_read`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Every field of `MessageEntry` is nullable, so each one is checked and bound as SQL NULL
      // when absent rather than as a default value.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntry) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmpTimestamp: Long? = entity.timestamp
        if (_tmpTimestamp == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpTimestamp)
        }
        val _tmpRemoteId: Long? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpRemoteId)
        }
        val _tmpPatientId: Long? = entity.patientId
        if (_tmpPatientId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpPatientId)
        }
        val _tmpVisitId: Long? = entity.visitId
        if (_tmpVisitId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpVisitId)
        }
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMessage)
        }
        // SQLite has no Boolean type: true is stored as 1, false as 0 and null as NULL, so a
        // message with `isSystem = null` keeps NULL in `is_system`.
        val _tmpIsSystem: Boolean? = entity.isSystem
        val _tmp: Int?
        if (_tmpIsSystem != null) {
          _tmp = if (_tmpIsSystem) 1 else 0
        } else {
          _tmp = null
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        val _tmpIsPatient: Boolean? = entity.isPatient
        val _tmp_1: Int?
        if (_tmpIsPatient != null) {
          _tmp_1 = if (_tmpIsPatient) 1 else 0
        } else {
          _tmp_1 = null
        }
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1.toLong())
        }
        // `is_read` is stored the same way; `listUnseenMessagesByPatientId` matches only a stored
        // 0, so a message saved with `isRead = null` never appears there.
        val _tmpIsRead: Boolean? = entity.isRead
        val _tmp_2: Int?
        if (_tmpIsRead != null) {
          _tmp_2 = if (_tmpIsRead) 1 else 0
        } else {
          _tmp_2 = null
        }
        if (_tmp_2 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_2.toLong())
        }
      }
    }
  }

  // The two flags ask for a writable connection inside a transaction; the return value is the
  // rowid SQLite reports for the row just written, which after a replace is the rowid of the new
  // row.
  public override suspend fun insert(messageDTO: MessageEntry): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfMessageEntry.insertAndReturnId(_connection, messageDTO)
    _result
  }

  // Returns every message whose `remote_id` equals the argument, oldest timestamp first; an id
  // that matches nothing gives an empty list, not null.
  public override suspend fun listMessagesByRemoteId(remoteId: Long): List<MessageEntry> {
    val _sql: String = "select * from messages where remote_id = ? order by timestamp asc"
    // The flags ask for a read-only connection with no transaction, because the method only runs
    // one SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, remoteId)
        // Column positions are looked up by name once, before the row loop, so the mapping keeps
        // working if `select *` returns the columns in another order; a renamed or dropped column
        // throws here, before any row is read.
        val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
        val _columnIndexOfTimestamp: Int = _stmt.getColumnIndexOrThrow("timestamp")
        val _columnIndexOfRemoteId: Int = _stmt.getColumnIndexOrThrow("remote_id")
        val _columnIndexOfPatientId: Int = _stmt.getColumnIndexOrThrow("patient_id")
        val _columnIndexOfVisitId: Int = _stmt.getColumnIndexOrThrow("visit_id")
        val _columnIndexOfMessage: Int = _stmt.getColumnIndexOrThrow("message")
        val _columnIndexOfIsSystem: Int = _stmt.getColumnIndexOrThrow("is_system")
        val _columnIndexOfIsPatient: Int = _stmt.getColumnIndexOrThrow("is_patient")
        val _columnIndexOfIsRead: Int = _stmt.getColumnIndexOrThrow("is_read")
        val _result: MutableList<MessageEntry> = mutableListOf()
        // `step()` moves to the next row and returns false once the rows run out, so a query with
        // no matches skips the loop and returns the empty list.
        while (_stmt.step()) {
          val _item: MessageEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpPatientId: Long?
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null
          } else {
            _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
          }
          val _tmpVisitId: Long?
          if (_stmt.isNull(_columnIndexOfVisitId)) {
            _tmpVisitId = null
          } else {
            _tmpVisitId = _stmt.getLong(_columnIndexOfVisitId)
          }
          val _tmpMessage: String?
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          }
          // Reading a Boolean goes through Int: any nonzero stored value becomes true, so 1 and 2
          // both read as true, 0 reads as false and NULL stays null.
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsSystem)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          }
          val _tmpIsSystem: Boolean?
          if (_tmp != null) {
            _tmpIsSystem = _tmp != 0
          } else {
            _tmpIsSystem = null
          }
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsPatient)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsPatient).toInt()
          }
          val _tmpIsPatient: Boolean?
          if (_tmp_1 != null) {
            _tmpIsPatient = _tmp_1 != 0
          } else {
            _tmpIsPatient = null
          }
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRead)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          }
          val _tmpIsRead: Boolean?
          if (_tmp_2 != null) {
            _tmpIsRead = _tmp_2 != 0
          } else {
            _tmpIsRead = null
          }
          // Arguments are positional and must stay in the order of the `MessageEntry` constructor:
          // id, timestamp, remoteId, patientId, visitId, message, isSystem, isPatient, isRead.
          _item = MessageEntry(_tmpId,_tmpTimestamp,_tmpRemoteId,_tmpPatientId,_tmpVisitId,_tmpMessage,_tmpIsSystem,_tmpIsPatient,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in `finally` releases the prepared statement even when binding, the column
        // lookup or a row read throws.
        _stmt.close()
      }
    }
  }

  // Reads the same way as `listMessagesByRemoteId`, but filters on `patient_id`, so it returns all
  // messages of one patient in timestamp order.
  public override suspend fun listMessagesByPatientId(patientId: Long): List<MessageEntry> {
    val _sql: String = "select * from messages where patient_id = ? order by timestamp asc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, patientId)
        val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
        val _columnIndexOfTimestamp: Int = _stmt.getColumnIndexOrThrow("timestamp")
        val _columnIndexOfRemoteId: Int = _stmt.getColumnIndexOrThrow("remote_id")
        val _columnIndexOfPatientId: Int = _stmt.getColumnIndexOrThrow("patient_id")
        val _columnIndexOfVisitId: Int = _stmt.getColumnIndexOrThrow("visit_id")
        val _columnIndexOfMessage: Int = _stmt.getColumnIndexOrThrow("message")
        val _columnIndexOfIsSystem: Int = _stmt.getColumnIndexOrThrow("is_system")
        val _columnIndexOfIsPatient: Int = _stmt.getColumnIndexOrThrow("is_patient")
        val _columnIndexOfIsRead: Int = _stmt.getColumnIndexOrThrow("is_read")
        val _result: MutableList<MessageEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpPatientId: Long?
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null
          } else {
            _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
          }
          val _tmpVisitId: Long?
          if (_stmt.isNull(_columnIndexOfVisitId)) {
            _tmpVisitId = null
          } else {
            _tmpVisitId = _stmt.getLong(_columnIndexOfVisitId)
          }
          val _tmpMessage: String?
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsSystem)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          }
          val _tmpIsSystem: Boolean?
          if (_tmp != null) {
            _tmpIsSystem = _tmp != 0
          } else {
            _tmpIsSystem = null
          }
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsPatient)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsPatient).toInt()
          }
          val _tmpIsPatient: Boolean?
          if (_tmp_1 != null) {
            _tmpIsPatient = _tmp_1 != 0
          } else {
            _tmpIsPatient = null
          }
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRead)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          }
          val _tmpIsRead: Boolean?
          if (_tmp_2 != null) {
            _tmpIsRead = _tmp_2 != 0
          } else {
            _tmpIsRead = null
          }
          _item = MessageEntry(_tmpId,_tmpTimestamp,_tmpRemoteId,_tmpPatientId,_tmpVisitId,_tmpMessage,_tmpIsSystem,_tmpIsPatient,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listUnseenMessagesByPatientId(patientId: Long): List<MessageEntry> {
    // `is_read = 0` keeps only rows stored with false; rows whose `is_read` is NULL or 1 are left
    // out.
    val _sql: String = "select * from messages where patient_id = ? and is_read = 0 order by timestamp asc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, patientId)
        val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
        val _columnIndexOfTimestamp: Int = _stmt.getColumnIndexOrThrow("timestamp")
        val _columnIndexOfRemoteId: Int = _stmt.getColumnIndexOrThrow("remote_id")
        val _columnIndexOfPatientId: Int = _stmt.getColumnIndexOrThrow("patient_id")
        val _columnIndexOfVisitId: Int = _stmt.getColumnIndexOrThrow("visit_id")
        val _columnIndexOfMessage: Int = _stmt.getColumnIndexOrThrow("message")
        val _columnIndexOfIsSystem: Int = _stmt.getColumnIndexOrThrow("is_system")
        val _columnIndexOfIsPatient: Int = _stmt.getColumnIndexOrThrow("is_patient")
        val _columnIndexOfIsRead: Int = _stmt.getColumnIndexOrThrow("is_read")
        val _result: MutableList<MessageEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpPatientId: Long?
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null
          } else {
            _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
          }
          val _tmpVisitId: Long?
          if (_stmt.isNull(_columnIndexOfVisitId)) {
            _tmpVisitId = null
          } else {
            _tmpVisitId = _stmt.getLong(_columnIndexOfVisitId)
          }
          val _tmpMessage: String?
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsSystem)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          }
          val _tmpIsSystem: Boolean?
          if (_tmp != null) {
            _tmpIsSystem = _tmp != 0
          } else {
            _tmpIsSystem = null
          }
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsPatient)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsPatient).toInt()
          }
          val _tmpIsPatient: Boolean?
          if (_tmp_1 != null) {
            _tmpIsPatient = _tmp_1 != 0
          } else {
            _tmpIsPatient = null
          }
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRead)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          }
          val _tmpIsRead: Boolean?
          if (_tmp_2 != null) {
            _tmpIsRead = _tmp_2 != 0
          } else {
            _tmpIsRead = null
          }
          _item = MessageEntry(_tmpId,_tmpTimestamp,_tmpRemoteId,_tmpPatientId,_tmpVisitId,_tmpMessage,_tmpIsSystem,_tmpIsPatient,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listUnsentMessages(): List<MessageEntry> {
    // COALESCE treats a missing remote id as 0, so a message counts as unsent when `remote_id` is
    // NULL or 0. For example, rows with remote_id NULL, 0 and 42 give the first two.
    val _sql: String = "select * from messages where COALESCE(remote_id, 0) = 0 order by timestamp asc"
    // Takes no arguments, so nothing is bound before the column lookup.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
        val _columnIndexOfTimestamp: Int = _stmt.getColumnIndexOrThrow("timestamp")
        val _columnIndexOfRemoteId: Int = _stmt.getColumnIndexOrThrow("remote_id")
        val _columnIndexOfPatientId: Int = _stmt.getColumnIndexOrThrow("patient_id")
        val _columnIndexOfVisitId: Int = _stmt.getColumnIndexOrThrow("visit_id")
        val _columnIndexOfMessage: Int = _stmt.getColumnIndexOrThrow("message")
        val _columnIndexOfIsSystem: Int = _stmt.getColumnIndexOrThrow("is_system")
        val _columnIndexOfIsPatient: Int = _stmt.getColumnIndexOrThrow("is_patient")
        val _columnIndexOfIsRead: Int = _stmt.getColumnIndexOrThrow("is_read")
        val _result: MutableList<MessageEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpPatientId: Long?
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null
          } else {
            _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
          }
          val _tmpVisitId: Long?
          if (_stmt.isNull(_columnIndexOfVisitId)) {
            _tmpVisitId = null
          } else {
            _tmpVisitId = _stmt.getLong(_columnIndexOfVisitId)
          }
          val _tmpMessage: String?
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsSystem)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          }
          val _tmpIsSystem: Boolean?
          if (_tmp != null) {
            _tmpIsSystem = _tmp != 0
          } else {
            _tmpIsSystem = null
          }
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsPatient)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsPatient).toInt()
          }
          val _tmpIsPatient: Boolean?
          if (_tmp_1 != null) {
            _tmpIsPatient = _tmp_1 != 0
          } else {
            _tmpIsPatient = null
          }
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsRead)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          }
          val _tmpIsRead: Boolean?
          if (_tmp_2 != null) {
            _tmpIsRead = _tmp_2 != 0
          } else {
            _tmpIsRead = null
          }
          _item = MessageEntry(_tmpId,_tmpTimestamp,_tmpRemoteId,_tmpPatientId,_tmpVisitId,_tmpMessage,_tmpIsSystem,_tmpIsPatient,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Counts rows under the same unsent rule as `listUnsentMessages`, so the two agree as long as
  // nothing writes between the calls.
  public override suspend fun unsentMessageCount(): Int {
    val _sql: String = "select count(*) from messages where COALESCE(remote_id, 0) = 0 order by timestamp asc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // `count(*)` with no GROUP BY returns exactly one row, so the first branch is the one
        // taken; for example, with three unsent rows column 0 holds 3. The else branch still gives
        // 0 if no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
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

  // Sets the remote id of the row with local `id`, for example after the message has been sent. A
  // value other than 0 takes the row out of `listUnsentMessages`, while 0 keeps it unsent; an id
  // that matches no row changes nothing.
  public override suspend fun updateRemoteId(id: Long, remoteId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set remote_id = ? where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      // Binding order follows the placeholders: the new `remote_id` goes to 1 and the row `id` to
      // 2.
      _stmt.bindLong(_argIndex, remoteId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Writes true as 1 and false as 0 into `is_read` of one row, so a 0 write makes the row show up
  // again in `listUnseenMessagesByPatientId`.
  public override suspend fun updateIsRead(id: Long?, isRead: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set is_read = ? where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _tmp: Int = if (isRead) 1 else 0
    try {
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      // A null id is bound as SQL NULL, and `id = NULL` is never true in SQL, so this call then
      // updates no rows.
      if (id == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, id)
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Works the same way as `updateIsRead`, writing 1 or 0 into `is_system`; a null id likewise
  // matches no row.
  public override suspend fun updateIsSystem(id: Long?, isSystem: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set is_system = ? where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _tmp: Int = if (isSystem) 1 else 0
    try {
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      if (id == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, id)
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Unlike the flag updates, the new value may itself be null, which clears `visit_id` on the row
  // to NULL.
  public override suspend fun updateVisitId(id: Long?, visitId: Long?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set visit_id = ? where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      if (visitId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, visitId)
      }
      _argIndex = 2
      if (id == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, id)
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Marks as read, in one statement, every stored message that is not from the patient and has a
  // remote id up to the given one. For example, with argument 10, rows with remote_id 3 and 10 and
  // is_patient 0 become read, while a row with remote_id 11 does not change.
  public override suspend fun updateDoctorMessagesSetRead(remoteId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set is_read = 1 where remote_id <= ? and is_patient = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindLong(_argIndex, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Moves every message of one patient to another id in one statement; the new id is bound to 1
  // and the old one to 2, so swapping the arguments moves messages the other way. Equal ids or an
  // old id with no messages leave the table unchanged.
  public override suspend fun updatePatientId(newPatientId: Long, oldPatientId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update messages set patient_id = ? where patient_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindLong(_argIndex, newPatientId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, oldPatientId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Deletes at most the row with this local id; an id that is not present leaves the table
  // unchanged and does not throw.
  public override suspend fun removeById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from messages where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Lists the type converter classes the queries depend on; it is empty because every column here
  // is bound and read directly as a Long, String or 0/1 integer.
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
