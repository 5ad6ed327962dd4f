/*
 * Stores and reads exam type records in the exam_types_item table through Room. The constructor
 * builds one insert adapter that binds all seventeen columns in a fixed order. getExamTypeItems
 * reads rows back by column name. Both directions share one ExamTypeConverter, which turns the
 * points list into text and back. Booleans are stored as 1 or 0. clearAndInsertExamTypeItems wraps
 * the interface's default body in a transaction, so the queries it issues commit or roll back
 * together.
 */
package ru.torsania.mobile.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.torsania.mobile.model.exam2.ExamTypeConverter
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PointsItem

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "ktlint:standard:backing-property-naming")
public class ExamTypeQueries_Impl(
    __db: RoomDatabase,
) : ExamTypeQueries {
    /**
     * Database handle that every query method below passes to Room's perform helpers; it is set
     * once in init and never reassigned.
     */
    private val __db: RoomDatabase

    /**
     * Single converter instance shared by the insert binder and the row reader, so the text
     * written for points is parsed back by the same object.
     */
    private val __examTypeConverter: ExamTypeConverter

    private val __insertAdapterOfExamTypesItem: EntityInsertAdapter<ExamTypesItem>
    init {
        this.__db = __db
        this.__examTypeConverter = ExamTypeConverter()
        // Built once and reused for every insert call; it prepares the SQL from createQuery and
        // calls bind once per entity.
        this.__insertAdapterOfExamTypesItem = object : EntityInsertAdapter<ExamTypesItem>() {
            // The column list order defines the placeholder indexes 1 to 17 that bind uses, so
            // adding or reordering a column means changing both together. OR REPLACE makes a row
            // that conflicts on a unique or primary key constraint overwrite the existing row
            // instead of failing.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `exam_types_item` (`id`,`multi_point`,`max_points`,`description`,`media_type`,`title`,`status`,`points`,`data_type`,`by_doctor`,`is_active`,`appointed_by_doctor`,`exam_id`,`connected`,`decision`,`device_address`,`image_resource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Each nullable property binds SQL NULL when absent. Booleans become 1 or 0, text
            // binds as text, and integer types are widened to Long.
            protected override fun bind(statement: SQLiteStatement, entity: ExamTypesItem) {
                val _tmpId: Long? = entity.id
                if (_tmpId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpId)
                }
                val _tmpMultiPoint: Boolean? = entity.multiPoint
                // Nullable Boolean maps to three states: true gives 1, false gives 0, and null
                // stays null so column 2 gets NULL rather than 0.
                val _tmp: Int?
                _tmp = if (_tmpMultiPoint != null) {
                    if (_tmpMultiPoint) 1 else 0
                } else {
                    null
                }
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp.toLong())
                }
                val _tmpMaxPoints: Int? = entity.maxPoints
                if (_tmpMaxPoints == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpMaxPoints.toLong())
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpDescription)
                }
                val _tmpMediaType: String? = entity.mediaType
                if (_tmpMediaType == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpMediaType)
                }
                val _tmpTitle: String? = entity.title
                if (_tmpTitle == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpTitle)
                }
                val _tmpStatus: String? = entity.status
                if (_tmpStatus == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpStatus)
                }
                val _tmpPoints: ArrayList<PointsItem>? = entity.points
                // The points list is stored as the converter's text form. Whatever the converter
                // returns for this list is bound as is, and a null result becomes NULL in column
                // 8.
                val _tmp_1: String? = this@ExamTypeQueries_Impl.__examTypeConverter.fromPointItems(_tmpPoints)
                if (_tmp_1 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmp_1)
                }
                val _tmpDataType: String? = entity.dataType
                if (_tmpDataType == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpDataType)
                }
                val _tmpByDoctor: Boolean? = entity.byDoctor
                val _tmp_2: Int?
                _tmp_2 = if (_tmpByDoctor != null) {
                    if (_tmpByDoctor) 1 else 0
                } else {
                    null
                }
                if (_tmp_2 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmp_2.toLong())
                }
                // isActive, appointedByDoctor and connected are non-null, so their columns always
                // receive 0 or 1 and never NULL.
                val _tmp_3: Int = if (entity.isActive) 1 else 0
                statement.bindLong(11, _tmp_3.toLong())
                val _tmp_4: Int = if (entity.appointedByDoctor) 1 else 0
                statement.bindLong(12, _tmp_4.toLong())
                val _tmpExamId: Long? = entity.examId
                if (_tmpExamId == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmpExamId)
                }
                val _tmp_5: Int = if (entity.connected) 1 else 0
                statement.bindLong(14, _tmp_5.toLong())
                val _tmpDecision: String? = entity.decision
                if (_tmpDecision == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpDecision)
                }
                val _tmpDeviceAddress: String? = entity.deviceAddress
                if (_tmpDeviceAddress == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindText(16, _tmpDeviceAddress)
                }
                val _tmpImageResource: Int? = entity.imageResource
                if (_tmpImageResource == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, _tmpImageResource.toLong())
                }
            }
        }
    }

    /**
     * Runs as a writable operation inside a transaction, so every item in the list is inserted as
     * one unit; an empty list inserts nothing.
     */
    public override suspend fun insertExamTypeItems(examTypeItems: List<ExamTypesItem>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfExamTypesItem.insert(_connection, examTypeItems)
    }

    /**
     * Calls the interface's default implementation but runs it inside one transaction. Any clear
     * and insert calls it makes are applied together or not at all, and readers do not see the
     * table half-updated.
     */
    public override suspend fun clearAndInsertExamTypeItems(examTypeItems: List<ExamTypesItem>?): Unit = performInTransactionSuspending(__db) {
        super@ExamTypeQueries_Impl.clearAndInsertExamTypeItems(examTypeItems)
    }

    public override suspend fun getExamTypeItems(): List<ExamTypesItem> {
        // SELECT * is safe here because every column is located by name below, not by position. A
        // column missing from the result makes getColumnIndexOrThrow throw before any row is read.
        val _sql: String = "SELECT * FROM exam_types_item"
        // Read-only and without a transaction, since this is a single SELECT.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMultiPoint: Int = getColumnIndexOrThrow(_stmt, "multi_point")
                val _columnIndexOfMaxPoints: Int = getColumnIndexOrThrow(_stmt, "max_points")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "media_type")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
                val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "data_type")
                val _columnIndexOfByDoctor: Int = getColumnIndexOrThrow(_stmt, "by_doctor")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
                val _columnIndexOfAppointedByDoctor: Int = getColumnIndexOrThrow(_stmt, "appointed_by_doctor")
                val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
                val _columnIndexOfConnected: Int = getColumnIndexOrThrow(_stmt, "connected")
                val _columnIndexOfDecision: Int = getColumnIndexOrThrow(_stmt, "decision")
                val _columnIndexOfDeviceAddress: Int = getColumnIndexOrThrow(_stmt, "device_address")
                val _columnIndexOfImageResource: Int = getColumnIndexOrThrow(_stmt, "image_resource")
                val _result: MutableList<ExamTypesItem> = mutableListOf<ExamTypesItem>()
                // step returns false once rows run out, so an empty table yields an empty list.
                while (_stmt.step()) {
                    val _item: ExamTypesItem
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmp: Int?
                    _tmp = if (_stmt.isNull(_columnIndexOfMultiPoint)) {
                        null
                    } else {
                        // The stored integer is read first and then tested for nonzero. For
                        // example, a stored 2 reads back as true, 0 as false, and NULL as null.
                        _stmt.getLong(_columnIndexOfMultiPoint).toInt()
                    }
                    val _tmpMultiPoint: Boolean?
                    if (_tmp == null) {
                        _tmpMultiPoint = null
                    } else {
                        _tmpMultiPoint = _tmp != 0
                    }
                    val _tmpMaxPoints: Int?
                    if (_stmt.isNull(_columnIndexOfMaxPoints)) {
                        _tmpMaxPoints = null
                    } else {
                        _tmpMaxPoints = _stmt.getLong(_columnIndexOfMaxPoints).toInt()
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpMediaType: String?
                    if (_stmt.isNull(_columnIndexOfMediaType)) {
                        _tmpMediaType = null
                    } else {
                        _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpStatus: String?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    }
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfPoints)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfPoints)
                    }
                    // Reverses the text conversion done in bind using the same converter. The
                    // nullable text, including null when the column is NULL, is handed to it
                    // unchanged.
                    val _tmpPoints: ArrayList<PointsItem>? = __examTypeConverter.toPointItems(_tmp_1)
                    val _tmpDataType: String?
                    if (_stmt.isNull(_columnIndexOfDataType)) {
                        _tmpDataType = null
                    } else {
                        _tmpDataType = _stmt.getText(_columnIndexOfDataType)
                    }
                    val _tmp_2: Int?
                    _tmp_2 = if (_stmt.isNull(_columnIndexOfByDoctor)) {
                        null
                    } else {
                        _stmt.getLong(_columnIndexOfByDoctor).toInt()
                    }
                    val _tmpByDoctor: Boolean?
                    if (_tmp_2 == null) {
                        _tmpByDoctor = null
                    } else {
                        _tmpByDoctor = _tmp_2 != 0
                    }
                    // Non-null Boolean fields are read without an isNull check because bind always
                    // writes 0 or 1 for them.
                    val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsActive: Boolean = _tmp_3 != 0
                    val _tmp_4: Int = _stmt.getLong(_columnIndexOfAppointedByDoctor).toInt()
                    val _tmpAppointedByDoctor: Boolean = _tmp_4 != 0
                    val _tmpExamId: Long?
                    if (_stmt.isNull(_columnIndexOfExamId)) {
                        _tmpExamId = null
                    } else {
                        _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
                    }
                    val _tmp_5: Int = _stmt.getLong(_columnIndexOfConnected).toInt()
                    val _tmpConnected: Boolean = _tmp_5 != 0
                    val _tmpDecision: String?
                    if (_stmt.isNull(_columnIndexOfDecision)) {
                        _tmpDecision = null
                    } else {
                        _tmpDecision = _stmt.getText(_columnIndexOfDecision)
                    }
                    val _tmpDeviceAddress: String?
                    if (_stmt.isNull(_columnIndexOfDeviceAddress)) {
                        _tmpDeviceAddress = null
                    } else {
                        _tmpDeviceAddress = _stmt.getText(_columnIndexOfDeviceAddress)
                    }
                    val _tmpImageResource: Int?
                    _tmpImageResource = if (_stmt.isNull(_columnIndexOfImageResource)) {
                        null
                    } else {
                        _stmt.getLong(_columnIndexOfImageResource).toInt()
                    }
                    // Arguments are positional and must follow the ExamTypesItem constructor
                    // order, which here matches the column order of the INSERT.
                    _item = ExamTypesItem(_tmpId,_tmpMultiPoint,_tmpMaxPoints,_tmpDescription,_tmpMediaType,_tmpTitle,_tmpStatus,_tmpPoints,_tmpDataType,_tmpByDoctor,_tmpIsActive,_tmpAppointedByDoctor,_tmpExamId,_tmpConnected,_tmpDecision,_tmpDeviceAddress,_tmpImageResource)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or the
                // mapping throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun clearExamTypeItems() {
        // No WHERE clause, so every row in the table is removed.
        val _sql: String = "DELETE FROM exam_types_item"
        // Writable and in a transaction. A single step executes the DELETE, because it returns no
        // rows.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list, because the ExamTypeConverter used above is constructed directly
         * in init rather than supplied by the database.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
