/*
 * Implements the exam-queue data access over the `queue_exam` table, with a read-only join to
 * `patients`. Writes go through two statement adapters built once in `init`, which bind an
 * `ExamEntry`'s six fields to positional placeholders, or through single-statement updates and
 * deletes that bind their arguments by hand. Reads prepare a statement, resolve column indexes by
 * name, step through the rows and rebuild each `ExamEntry`, turning NULL columns into null fields.
 * `getExamsWithPatient` reads its statement twice: the first pass collects patient ids,
 * `fetchRelationshipPatients` loads those patients in batches, and the second pass pairs each exam
 * with its patient. Every method runs inside `performSuspending` with its own read-only and
 * transaction flags, and closes its statement in `finally`.
 */
package ru.torsania.mobile.database.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.torsania.mobile.database.dto.ExamEntry
import ru.torsania.mobile.database.dto.ExamWithPatient
import ru.torsania.mobile.database.dto.PatientEntry

/**
 * Name shadowing is expected here because the constructor parameter `__db` has the same name as
 * the field it is copied into in `init`.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class ExamQueries_Impl(
    __db: RoomDatabase,
) : ExamQueries {
    /**
     * The one database handle that every method passes to `performSuspending`. It is set only in
     * `init`.
     */
    private val __db: RoomDatabase

    /**
     * Built once in `init` and reused by every `insertExam` call, so the SQL text and bind logic
     * live in one place.
     */
    private val __insertAdapterOfExamEntry: EntityInsertAdapter<ExamEntry>

    /**
     * Built once in `init` and used by `update` for each entity in the list it is given.
     */
    private val __updateAdapterOfExamEntry: EntityDeleteOrUpdateAdapter<ExamEntry>
    init {
        this.__db = __db
        this.__insertAdapterOfExamEntry = object : EntityInsertAdapter<ExamEntry>() {
            // With OR REPLACE, a row that conflicts with the new one, for example one with the
            // same `id`, is deleted and the new row written in its place instead of the insert
            // failing.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `queue_exam` (`id`,`exam_type`,`patient_id`,`exam_id`,`date`,`decision`) VALUES (?,?,?,?,?,?)"

            // Placeholder indexes are 1-based and follow the column order in `createQuery`. Each
            // nullable field binds SQL NULL when absent. For example, an entry with `id` null and
            // `examType` 3 binds NULL at index 1 and 3 at index 2.
            protected override fun bind(statement: SQLiteStatement, entity: ExamEntry) {
                val _tmpId: Long? = entity.id
                if (_tmpId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpId)
                }
                val _tmpExamType: Long? = entity.examType
                if (_tmpExamType == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpExamType)
                }
                val _tmpPatientId: Long? = entity.patientId
                if (_tmpPatientId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpPatientId)
                }
                val _tmpExamId: Long? = entity.examId
                if (_tmpExamId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmpExamId)
                }
                val _tmpDate: String? = entity.date
                if (_tmpDate == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpDate)
                }
                val _tmpDecision: String? = entity.decision
                if (_tmpDecision == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpDecision)
                }
            }
        }
        this.__updateAdapterOfExamEntry = object : EntityDeleteOrUpdateAdapter<ExamEntry>() {
            // The statement has seven placeholders. The first six overwrite every column,
            // including `id`, and the seventh selects the row by the entity's own `id`.
            protected override fun createQuery(): String = "UPDATE OR REPLACE `queue_exam` SET `id` = ?,`exam_type` = ?,`patient_id` = ?,`exam_id` = ?,`date` = ?,`decision` = ? WHERE `id` = ?"

            // Indexes 1 to 6 are bound exactly as in the insert adapter, so both adapters must
            // change together if a column is added or reordered.
            protected override fun bind(statement: SQLiteStatement, entity: ExamEntry) {
                val _tmpId: Long? = entity.id
                if (_tmpId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpId)
                }
                val _tmpExamType: Long? = entity.examType
                if (_tmpExamType == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpExamType)
                }
                val _tmpPatientId: Long? = entity.patientId
                if (_tmpPatientId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpPatientId)
                }
                val _tmpExamId: Long? = entity.examId
                if (_tmpExamId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmpExamId)
                }
                val _tmpDate: String? = entity.date
                if (_tmpDate == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpDate)
                }
                val _tmpDecision: String? = entity.decision
                if (_tmpDecision == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpDecision)
                }
                // The WHERE value is the same `id` bound at index 1. A null `id` binds NULL here,
                // and `id = NULL` is never true in SQL, so such an entity updates no row.
                val _tmpWhereId: Long? = entity.id
                if (_tmpWhereId == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmpWhereId)
                }
            }
        }
    }

    /**
     * Runs in a write transaction and returns the row id that `insertAndReturnId` reports for the
     * inserted row.
     */
    public override suspend fun insertExam(examDTO: ExamEntry): Long = performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
        val _result: Long = __insertAdapterOfExamEntry.insertAndReturnId(_connection, examDTO)
        _result
    }

    /**
     * All items are updated inside one transaction, so a failure part-way rolls back the earlier
     * updates in the list. An empty list changes nothing.
     */
    public override suspend fun update(items: List<ExamEntry>) {
        performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
            __updateAdapterOfExamEntry.handleMultiple(_connection, items)
        }
    }

    /**
     * Returns every queued exam. There is no ORDER BY, so the order is whatever SQLite yields.
     */
    public override suspend fun listExam(): List<ExamEntry> {
        val _sql: String = "select * from queue_exam"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // These lookups throw if the result set lacks a named column. A mismatch between
                // the table and the expected columns therefore fails before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfExamType: Int = getColumnIndexOrThrow(_stmt, "exam_type")
                val _columnIndexOfPatientId: Int = getColumnIndexOrThrow(_stmt, "patient_id")
                val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
                val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
                val _columnIndexOfDecision: Int = getColumnIndexOrThrow(_stmt, "decision")
                val _result: MutableList<ExamEntry> = mutableListOf()
                // `step` returns false once the rows run out, so an empty table yields an empty
                // list.
                while (_stmt.step()) {
                    val _item: ExamEntry
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpExamType: Long?
                    if (_stmt.isNull(_columnIndexOfExamType)) {
                        _tmpExamType = null
                    } else {
                        _tmpExamType = _stmt.getLong(_columnIndexOfExamType)
                    }
                    val _tmpPatientId: Long?
                    if (_stmt.isNull(_columnIndexOfPatientId)) {
                        _tmpPatientId = null
                    } else {
                        _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
                    }
                    val _tmpExamId: Long?
                    if (_stmt.isNull(_columnIndexOfExamId)) {
                        _tmpExamId = null
                    } else {
                        _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
                    }
                    val _tmpDate: String?
                    if (_stmt.isNull(_columnIndexOfDate)) {
                        _tmpDate = null
                    } else {
                        _tmpDate = _stmt.getText(_columnIndexOfDate)
                    }
                    val _tmpDecision: String?
                    if (_stmt.isNull(_columnIndexOfDecision)) {
                        _tmpDecision = null
                    } else {
                        _tmpDecision = _stmt.getText(_columnIndexOfDecision)
                    }
                    // Arguments are positional and must follow the parameter order of the
                    // `ExamEntry` constructor.
                    _item = ExamEntry(_tmpId,_tmpExamType,_tmpPatientId,_tmpExamId,_tmpDate,_tmpDecision)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in `finally` releases the prepared statement even when mapping a row
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * The id is bound as a Long, so rows whose `patient_id` is NULL never match. A patient with no
     * exams yields an empty list.
     */
    public override suspend fun listExamByPatientLocalId(id: Long): List<ExamEntry> {
        val _sql: String = "select * from queue_exam where patient_id = ?"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            var _argIndex: Int = 1
            try {
                _stmt.bindLong(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfExamType: Int = getColumnIndexOrThrow(_stmt, "exam_type")
                val _columnIndexOfPatientId: Int = getColumnIndexOrThrow(_stmt, "patient_id")
                val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
                val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
                val _columnIndexOfDecision: Int = getColumnIndexOrThrow(_stmt, "decision")
                val _result: MutableList<ExamEntry> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ExamEntry
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpExamType: Long?
                    if (_stmt.isNull(_columnIndexOfExamType)) {
                        _tmpExamType = null
                    } else {
                        _tmpExamType = _stmt.getLong(_columnIndexOfExamType)
                    }
                    val _tmpPatientId: Long?
                    if (_stmt.isNull(_columnIndexOfPatientId)) {
                        _tmpPatientId = null
                    } else {
                        _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
                    }
                    val _tmpExamId: Long?
                    if (_stmt.isNull(_columnIndexOfExamId)) {
                        _tmpExamId = null
                    } else {
                        _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
                    }
                    val _tmpDate: String?
                    if (_stmt.isNull(_columnIndexOfDate)) {
                        _tmpDate = null
                    } else {
                        _tmpDate = _stmt.getText(_columnIndexOfDate)
                    }
                    val _tmpDecision: String?
                    if (_stmt.isNull(_columnIndexOfDecision)) {
                        _tmpDecision = null
                    } else {
                        _tmpDecision = _stmt.getText(_columnIndexOfDecision)
                    }
                    _item = ExamEntry(_tmpId,_tmpExamType,_tmpPatientId,_tmpExamId,_tmpDate,_tmpDecision)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getExamsWithPatient(): List<ExamWithPatient> {
        val _sql: String = "select * from queue_exam"
        // Unlike the other reads, this one runs in a transaction, so the exam rows and the
        // follow-up `patients` query are read within the same transaction.
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfExamType: Int = getColumnIndexOrThrow(_stmt, "exam_type")
                val _columnIndexOfPatientId: Int = getColumnIndexOrThrow(_stmt, "patient_id")
                val _columnIndexOfExamId: Int = getColumnIndexOrThrow(_stmt, "exam_id")
                val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
                val _columnIndexOfDecision: Int = getColumnIndexOrThrow(_stmt, "decision")
                // Keys are patient ids. Values start as null placeholders and are filled in place
                // by `fetchRelationshipPatients`. Duplicate ids across exams collapse into a
                // single key, so each patient is loaded once.
                val _collectionPatient: LongSparseArray<PatientEntry?> = LongSparseArray<PatientEntry?>()
                // First pass: only the patient ids are read, so the patients can be fetched in one
                // batch before any result objects are built.
                while (_stmt.step()) {
                    val _tmpKey: Long?
                    if (_stmt.isNull(_columnIndexOfPatientId)) {
                        _tmpKey = null
                    } else {
                        _tmpKey = _stmt.getLong(_columnIndexOfPatientId)
                    }
                    if (_tmpKey != null) {
                        _collectionPatient.put(_tmpKey, null)
                    }
                }
                // Rewinds the statement so the second loop re-reads the same rows from the first
                // one.
                _stmt.reset()
                // Afterwards, each key maps to its `PatientEntry`, or stays null when no patient
                // has that id.
                fetchRelationshipPatients(_connection, _collectionPatient)
                val _result: MutableList<ExamWithPatient> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ExamWithPatient
                    val _tmpExamEntry: ExamEntry?
                    val _tmp: Boolean = _stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfExamType) && _stmt.isNull(_columnIndexOfPatientId) && _stmt.isNull(_columnIndexOfExamId) && _stmt.isNull(_columnIndexOfDate) && _stmt.isNull(_columnIndexOfDecision)
                    if (_tmp) {
                        _tmpExamEntry = null
                    } else {
                        val _tmpId: Long?
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null
                        } else {
                            _tmpId = _stmt.getLong(_columnIndexOfId)
                        }
                        val _tmpExamType: Long?
                        if (_stmt.isNull(_columnIndexOfExamType)) {
                            _tmpExamType = null
                        } else {
                            _tmpExamType = _stmt.getLong(_columnIndexOfExamType)
                        }
                        val _tmpPatientId: Long?
                        if (_stmt.isNull(_columnIndexOfPatientId)) {
                            _tmpPatientId = null
                        } else {
                            _tmpPatientId = _stmt.getLong(_columnIndexOfPatientId)
                        }
                        val _tmpExamId: Long?
                        if (_stmt.isNull(_columnIndexOfExamId)) {
                            _tmpExamId = null
                        } else {
                            _tmpExamId = _stmt.getLong(_columnIndexOfExamId)
                        }
                        val _tmpDate: String?
                        if (_stmt.isNull(_columnIndexOfDate)) {
                            _tmpDate = null
                        } else {
                            _tmpDate = _stmt.getText(_columnIndexOfDate)
                        }
                        val _tmpDecision: String?
                        if (_stmt.isNull(_columnIndexOfDecision)) {
                            _tmpDecision = null
                        } else {
                            _tmpDecision = _stmt.getText(_columnIndexOfDecision)
                        }
                        _tmpExamEntry = ExamEntry(_tmpId,_tmpExamType,_tmpPatientId,_tmpExamId,_tmpDate,_tmpDecision)
                    }
                    // The patient id is read again here, separately from the exam fields, so the
                    // patient lookup works whichever branch was taken above.
                    val _tmpPatientId_1: Long?
                    if (_stmt.isNull(_columnIndexOfPatientId)) {
                        _tmpPatientId_1 = null
                    } else {
                        _tmpPatientId_1 = _stmt.getLong(_columnIndexOfPatientId)
                    }
                    val _tmpPatientEntry: PatientEntry?
                    if (_tmpPatientId_1 != null) {
                        // `get` returns the stored value, which is still null when no patient
                        // matched. For example, an exam with `patient_id` 7 and no `patients` row
                        // with id 7 yields `ExamWithPatient(exam, null)`.
                        _tmpPatientEntry = _collectionPatient.get(_tmpPatientId_1)
                    } else {
                        _tmpPatientEntry = null
                    }
                    _item = ExamWithPatient(_tmpExamEntry, _tmpPatientEntry)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * `count(*)` is read as a Long and narrowed to Int. The else branch returns 0 if the statement
     * produces no row.
     */
    public override suspend fun getExamCount(): Int {
        val _sql: String = "select count(*) from queue_exam"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = false) { _connection ->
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

    /**
     * `examId` fills the SET placeholder and `id` the WHERE placeholder. Swapping the two binds
     * would write the wrong value. An unknown `id` changes nothing.
     */
    public override suspend fun updateExamId(id: Long, examId: Long) {
        val _sql: String = "update queue_exam set exam_id = ? where id = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, examId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Moves every exam of one patient to another. For example, old 5 and new 12 rewrites every row
     * with `patient_id` 5 so that it reads 12.
     */
    public override suspend fun updateLocalPatientId(newPatientId: Long, oldPatientId: Long) {
        val _sql: String = "update queue_exam set patient_id = ? where patient_id = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, newPatientId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, oldPatientId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes by the local row id. Calling it with an id that does not exist has no effect.
     */
    public override suspend fun removeById(id: Long) {
        val _sql: String = "delete from queue_exam where id = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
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

    /**
     * Matches on `exam_id` rather than the row id, so every row sharing that value is deleted,
     * whether there are none or several.
     */
    public override suspend fun removeByExamId(examId: Long) {
        val _sql: String = "delete from queue_exam where exam_id = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, examId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The decision text fills the first placeholder and the row id the second. The text replaces
     * any previous value.
     */
    public override suspend fun updateDecision(id: Long, decision: String) {
        val _sql: String = "update queue_exam set decision = ? where id = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, decision)
                _argIndex = 2
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Fills `_map` in place: it reads the keys already present and overwrites their values. It
     * returns nothing, and keys without a matching patient are left null.
     */
    private fun fetchRelationshipPatients(_connection: SQLiteConnection, _map: LongSparseArray<PatientEntry?>) {
        if (_map.isEmpty()) {
            return
        }
        // Maps with more than 999 keys are split into chunks, each handled by a recursive call
        // with at most 999 keys, which keeps the IN list within SQLite's traditional 999-parameter
        // limit. For example, 2500 keys become chunks of 999, 999 and 502.
        if (_map.size() > 999) {
            recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
                fetchRelationshipPatients(_connection, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // The explicit column list fixes each column's position, which the constant indexes below
        // rely on.
        _stringBuilder.append("SELECT `id`,`birthdate`,`gender`,`name`,`remote_id`,`identity_number`,`last_updated_date`,`doctor_id` FROM `patients` WHERE `id` IN (")
        val _inputSize: Int = _map.size()
        // Appends one comma-separated `?` per key. Three keys produce `IN (?,?,?)`.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        val _mapIndexCount: Int = _map.size()
        // Keys are bound in `keyAt` order, and the bind loop yields one parameter per placeholder
        // appended above.
        for (_i in 0 until _mapIndexCount) {
            val _item: Long = _map.keyAt(_i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // If the result has no `id` column, the method returns without filling anything. The
            // early return sits inside `try`, so the statement is still closed.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "id")
            if (_itemKeyIndex == -1) {
                return
            }
            // These constants are the positions in the SELECT list above, not name lookups.
            val _columnIndexOfId: Int = 0
            val _columnIndexOfBirthDate: Int = 1
            val _columnIndexOfGender: Int = 2
            val _columnIndexOfName: Int = 3
            val _columnIndexOfRemoteId: Int = 4
            val _columnIndexOfIdentityNumber: Int = 5
            val _columnIndexOfLastUpdatedDate: Int = 6
            val _columnIndexOfDoctorId: Int = 7
            while (_stmt.step()) {
                val _tmpKey: Long?
                if (_stmt.isNull(_itemKeyIndex)) {
                    _tmpKey = null
                } else {
                    _tmpKey = _stmt.getLong(_itemKeyIndex)
                }
                if (_tmpKey != null) {
                    // Only rows whose id was requested are stored. Any other row is skipped.
                    if (_map.containsKey(_tmpKey)) {
                        val _item_1: PatientEntry
                        val _tmpId: Long?
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null
                        } else {
                            _tmpId = _stmt.getLong(_columnIndexOfId)
                        }
                        val _tmpBirthDate: Long
                        // Read without a null check, because `PatientEntry` takes the birth date
                        // as a non-null Long.
                        _tmpBirthDate = _stmt.getLong(_columnIndexOfBirthDate)
                        val _tmpGender: String?
                        if (_stmt.isNull(_columnIndexOfGender)) {
                            _tmpGender = null
                        } else {
                            _tmpGender = _stmt.getText(_columnIndexOfGender)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpRemoteId: Long?
                        if (_stmt.isNull(_columnIndexOfRemoteId)) {
                            _tmpRemoteId = null
                        } else {
                            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                        }
                        val _tmpIdentityNumber: String?
                        if (_stmt.isNull(_columnIndexOfIdentityNumber)) {
                            _tmpIdentityNumber = null
                        } else {
                            _tmpIdentityNumber = _stmt.getText(_columnIndexOfIdentityNumber)
                        }
                        val _tmpLastUpdatedDate: String?
                        if (_stmt.isNull(_columnIndexOfLastUpdatedDate)) {
                            _tmpLastUpdatedDate = null
                        } else {
                            _tmpLastUpdatedDate = _stmt.getText(_columnIndexOfLastUpdatedDate)
                        }
                        val _tmpDoctorId: Long?
                        if (_stmt.isNull(_columnIndexOfDoctorId)) {
                            _tmpDoctorId = null
                        } else {
                            _tmpDoctorId = _stmt.getLong(_columnIndexOfDoctorId)
                        }
                        _item_1 = PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
                        // Replaces the null placeholder stored for this key with the loaded
                        // patient.
                        _map.put(_tmpKey, _item_1)
                    }
                }
            }
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list, since every column here binds directly as a Long or a String
         * without a type converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
