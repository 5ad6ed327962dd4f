/*
 * Implements ExamDataQueries against queue_exam_data with prepared SQLite statements run through
 * Room's performSuspending. The list and count queries ask for a read-only connection, and insert,
 * update and delete ask for a write transaction. One insert adapter, built once in init, binds the
 * eight entity fields by position. The two list methods read rows back by looking up each column
 * by name and rebuilding ExamDataEntry field by field. Every prepared statement is closed in a
 * finally block, so a failing bind or read still releases it.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import ru.torsania.mobile.database.dto.ExamDataEntry

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class ExamDataQueries_Impl(
  __db: RoomDatabase,
) : ExamDataQueries {
  /**
   * Database whose connections every method borrows through performSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insert; it holds the INSERT OR REPLACE text and the binding of one entity.
   */
  private val __insertAdapterOfExamDataEntry: EntityInsertAdapter<ExamDataEntry>

  init {
    this.__db = __db
    this.__insertAdapterOfExamDataEntry = object : EntityInsertAdapter<ExamDataEntry>() {
      // The column list order fixes the placeholder positions that bind uses; a row whose key
      // already exists is deleted and the new one is inserted in its place.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `queue_exam_data` (`id`,`data`,`date`,`point_num`,`point_type`,`exam_int_id`,`exam_id`,`comments`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds each nullable field to its 1-based placeholder and writes SQL NULL for a null field,
      // so the row stores the absence rather than a zero or empty value. If id is null and the id
      // column is the table's integer primary key, SQLite picks a new key.
      protected override fun bind(statement: SQLiteStatement, entity: ExamDataEntry) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmpData: String? = entity.data
        if (_tmpData == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpData)
        }
        val _tmpDate: String? = entity.date
        if (_tmpDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDate)
        }
        val _tmpPointNumber: Int? = entity.pointNumber
        if (_tmpPointNumber == null) {
          statement.bindNull(4)
        } else {
          // SQLite integers are 64-bit, so the Int point number is widened here and narrowed again
          // with toInt on read.
          statement.bindLong(4, _tmpPointNumber.toLong())
        }
        val _tmpPointType: Long? = entity.pointType
        if (_tmpPointType == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpPointType)
        }
        val _tmpExamIntId: Long? = entity.examIntId
        if (_tmpExamIntId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpExamIntId)
        }
        val _tmpExamId: Long? = entity.examId
        if (_tmpExamId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpExamId)
        }
        val _tmpComments: String? = entity.comments
        if (_tmpComments == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpComments)
        }
      }
    }
  }

  /**
   * Runs the adapter inside a write transaction and returns the rowid that SQLite reports for the
   * inserted row.
   */
  public override suspend fun insertExamData(examDataDTO: ExamDataEntry): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExamDataEntry.insertAndReturnId(_connection, examDataDTO)
    _result
  }

  public override suspend fun listExamData(): List<ExamDataEntry> {
    val _sql: String = "select * from queue_exam_data"
    // The arguments true, false request a read-only connection with no explicit transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once before the loop, so select * may return
        // columns in any order; a missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPointNumber: Int = getColumnIndexOrThrow(_stmt, "point_num")
        val _columnIndexOfPointType: Int = getColumnIndexOrThrow(_stmt, "point_type")
        val _columnIndexOfExamIntId: Int = getColumnIndexOrThrow(_stmt, "exam_int_id")
        val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
        val _columnIndexOfComments: Int = getColumnIndexOrThrow(_stmt, "comments")
        val _result: MutableList<ExamDataEntry> = mutableListOf()
        // Each step advances to the next row; on an empty table the first step returns false and
        // an empty list is returned.
        while (_stmt.step()) {
          val _item: ExamDataEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpData: String?
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null
          } else {
            _tmpData = _stmt.getText(_columnIndexOfData)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpPointNumber: Int?
          if (_stmt.isNull(_columnIndexOfPointNumber)) {
            _tmpPointNumber = null
          } else {
            // toInt keeps only the low 32 bits, so a stored 4294967297 would come back as 1;
            // values that fit in Int round-trip unchanged.
            _tmpPointNumber = _stmt.getLong(_columnIndexOfPointNumber).toInt()
          }
          val _tmpPointType: Long?
          if (_stmt.isNull(_columnIndexOfPointType)) {
            _tmpPointType = null
          } else {
            _tmpPointType = _stmt.getLong(_columnIndexOfPointType)
          }
          val _tmpExamIntId: Long?
          if (_stmt.isNull(_columnIndexOfExamIntId)) {
            _tmpExamIntId = null
          } else {
            _tmpExamIntId = _stmt.getLong(_columnIndexOfExamIntId)
          }
          val _tmpExamId: Long?
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null
          } else {
            _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
          }
          val _tmpComments: String?
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmpComments = null
          } else {
            _tmpComments = _stmt.getText(_columnIndexOfComments)
          }
          // Arguments are positional, so their order must follow ExamDataEntry's constructor
          // parameters.
          _item =
              ExamDataEntry(_tmpId,_tmpData,_tmpDate,_tmpPointNumber,_tmpPointType,_tmpExamIntId,_tmpExamId,_tmpComments)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a lookup or read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getExamDataCountByExamId(examId: Long): Int {
    // The examId parameter is bound against exam_int_id, not exam_id.
    val _sql: String = "select count(*) from queue_exam_data where exam_int_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, examId)
        val _result: Int
        // count(*) always yields one row, so the 0 branch only guards the case where step finds
        // none; with three rows whose exam_int_id is 5, examId 5 returns 3.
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

  public override suspend fun getExamDataCount(): Int {
    // Counts every queued row regardless of exam; an empty table gives 0.
    val _sql: String = "select count(*) from queue_exam_data"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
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

  public override suspend fun getExamData(examIntId: Long): List<ExamDataEntry> {
    val _sql: String = "select * from queue_exam_data where exam_int_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The filter is bound before the column lookup; the mapping below is the same as in
        // listExamData, limited to rows whose exam_int_id equals examIntId.
        _stmt.bindLong(_argIndex, examIntId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPointNumber: Int = getColumnIndexOrThrow(_stmt, "point_num")
        val _columnIndexOfPointType: Int = getColumnIndexOrThrow(_stmt, "point_type")
        val _columnIndexOfExamIntId: Int = getColumnIndexOrThrow(_stmt, "exam_int_id")
        val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
        val _columnIndexOfComments: Int = getColumnIndexOrThrow(_stmt, "comments")
        val _result: MutableList<ExamDataEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExamDataEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpData: String?
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null
          } else {
            _tmpData = _stmt.getText(_columnIndexOfData)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpPointNumber: Int?
          if (_stmt.isNull(_columnIndexOfPointNumber)) {
            _tmpPointNumber = null
          } else {
            _tmpPointNumber = _stmt.getLong(_columnIndexOfPointNumber).toInt()
          }
          val _tmpPointType: Long?
          if (_stmt.isNull(_columnIndexOfPointType)) {
            _tmpPointType = null
          } else {
            _tmpPointType = _stmt.getLong(_columnIndexOfPointType)
          }
          val _tmpExamIntId: Long?
          if (_stmt.isNull(_columnIndexOfExamIntId)) {
            _tmpExamIntId = null
          } else {
            _tmpExamIntId = _stmt.getLong(_columnIndexOfExamIntId)
          }
          val _tmpExamId: Long?
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null
          } else {
            _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
          }
          val _tmpComments: String?
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmpComments = null
          } else {
            _tmpComments = _stmt.getText(_columnIndexOfComments)
          }
          _item =
              ExamDataEntry(_tmpId,_tmpData,_tmpDate,_tmpPointNumber,_tmpPointType,_tmpExamIntId,_tmpExamId,_tmpComments)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateExamId(id: Long, examId: Long) {
    // Sets exam_id on every row whose exam_int_id matches the id argument, so all data rows of one
    // local exam receive the same exam_id.
    val _sql: String = "update queue_exam_data set exam_id = ? where exam_int_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 is the new exam_id value and placeholder 2 is the exam_int_id filter, so
        // examId is bound first even though id is declared first; for updateExamId(7, 120), every
        // row with exam_int_id 7 gets exam_id 120.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, examId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // Executes the update; if no row matches, nothing changes and no error is raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeById(id: Long) {
    // Filters on the row's own id column; an unknown id deletes nothing.
    val _sql: String = "delete from queue_exam_data where id = ?"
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
     * Returns an empty list, since every column maps to Long, Int or String and needs no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
