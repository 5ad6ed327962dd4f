package ru.torsania.mobile.database.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import ru.torsania.mobile.database.dto.ExamEntry
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.database.dto.PatientWithExams

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class PatientQueries_Impl(
  __db: RoomDatabase,
) : PatientQueries {
  private val __db: RoomDatabase

  private val insertAdapterOfPatientEntry: EntityInsertAdapter<PatientEntry>
  init {
    this.__db = __db
    this.insertAdapterOfPatientEntry = object : EntityInsertAdapter<PatientEntry>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `patients` (`id`,`birthdate`,`gender`,`name`,`remote_id`,`identity_number`,`last_updated_date`,`doctor_id`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PatientEntry) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.birthDate)
        val _tmpGender: String? = entity.gender
        if (_tmpGender == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpGender)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpName)
        }
        val _tmpRemoteId: Long? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpRemoteId)
        }
        val _tmpIdentityNumber: String? = entity.identityNumber
        if (_tmpIdentityNumber == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpIdentityNumber)
        }
        val _tmpLastUpdatedDate: String? = entity.lastUpdatedDate
        if (_tmpLastUpdatedDate == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastUpdatedDate)
        }
        val _tmpDoctorId: Long? = entity.doctorId
        if (_tmpDoctorId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDoctorId)
        }
      }
    }
  }

  public override suspend fun insert(patientDTO: PatientEntry): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = insertAdapterOfPatientEntry.insertAndReturnId(_connection, patientDTO)
    _result
  }

  public override suspend fun listPatientsByRemoteId(remoteId: Long?): List<PatientEntry> {
    val _sql: String = "select * from patients where remote_id = ? order by last_updated_date desc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (remoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, remoteId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _result: MutableList<PatientEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpBirthDate: Long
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
          _item = PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listPatientsByPatientId(patientId: Long): List<PatientEntry> {
    val _sql: String = "select * from patients where id = ? order by last_updated_date desc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, patientId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _result: MutableList<PatientEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpBirthDate: Long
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
          _item = PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listNewPatients(): List<PatientEntry> {
    val _sql: String =
        "select * from patients where remote_id <= 0 or remote_id is null order by last_updated_date desc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _result: MutableList<PatientEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpBirthDate: Long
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
          _item = PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listPatients(): List<PatientEntry> {
    val _sql: String = "select * from patients order by last_updated_date desc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _result: MutableList<PatientEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientEntry
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpBirthDate: Long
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
          _item = PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listPatientsWithExams(): List<PatientWithExams> {
    val _sql: String = "select * from patients order by last_updated_date desc"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _collectionExamEntries: LongSparseArray<MutableList<ExamEntry>> = LongSparseArray<MutableList<ExamEntry>>()
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey != null) {
            if (!_collectionExamEntries.containsKey(_tmpKey)) {
              _collectionExamEntries.put(_tmpKey, mutableListOf())
            }
          }
        }
        _stmt.reset()
        __fetchRelationshipqueueExamAsruTorsaniaMobileDatabaseDtoExamEntry(_connection, _collectionExamEntries)
        val _result: MutableList<PatientWithExams> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientWithExams
          val _tmpPatientEntry: PatientEntry?
          val _tmp_1: Boolean
          _tmp_1 = _stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfBirthDate) &&
              _stmt.isNull(_columnIndexOfGender) && _stmt.isNull(_columnIndexOfName) &&
              _stmt.isNull(_columnIndexOfRemoteId) && _stmt.isNull(_columnIndexOfIdentityNumber) &&
              _stmt.isNull(_columnIndexOfLastUpdatedDate) &&
              _stmt.isNull(_columnIndexOfDoctorId)
          if (_tmp_1) {
            _tmpPatientEntry = null
          } else {
            val _tmpId: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpBirthDate: Long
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
            _tmpPatientEntry =
                PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpExamEntriesCollection: MutableList<ExamEntry>?
          if (_tmpKey_1 != null) {
            _tmpExamEntriesCollection = _collectionExamEntries.get(_tmpKey_1)
            if (_tmpExamEntriesCollection == null) {
              error("Required value was null.")
            }
          } else {
            _tmpExamEntriesCollection = mutableListOf()
          }
          _item = PatientWithExams(_tmpPatientEntry,_tmpExamEntriesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun searchByIdentityNumber(identityNumber: String):
      List<PatientWithExams> {
    val _sql: String =
        "select * from patients where identity_number like ? order by last_updated_date desc"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityNumber)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _collectionExamEntries: LongSparseArray<MutableList<ExamEntry>> = LongSparseArray<MutableList<ExamEntry>>()
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey != null) {
            if (!_collectionExamEntries.containsKey(_tmpKey)) {
              _collectionExamEntries.put(_tmpKey, mutableListOf())
            }
          }
        }
        _stmt.reset()
        __fetchRelationshipqueueExamAsruTorsaniaMobileDatabaseDtoExamEntry(_connection, _collectionExamEntries)
        val _result: MutableList<PatientWithExams> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientWithExams
          val _tmpPatientEntry: PatientEntry?
          val _tmp_1: Boolean
          _tmp_1 = _stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfBirthDate) &&
              _stmt.isNull(_columnIndexOfGender) && _stmt.isNull(_columnIndexOfName) &&
              _stmt.isNull(_columnIndexOfRemoteId) && _stmt.isNull(_columnIndexOfIdentityNumber) &&
              _stmt.isNull(_columnIndexOfLastUpdatedDate) &&
              _stmt.isNull(_columnIndexOfDoctorId)
          if (_tmp_1) {
            _tmpPatientEntry = null
          } else {
            val _tmpId: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpBirthDate: Long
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
            _tmpPatientEntry =
                PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpExamEntriesCollection: MutableList<ExamEntry>?
          if (_tmpKey_1 != null) {
            _tmpExamEntriesCollection = _collectionExamEntries.get(_tmpKey_1)
            if (_tmpExamEntriesCollection == null) {
              error("Required value was null.")
            }
          } else {
            _tmpExamEntriesCollection = mutableListOf()
          }
          _item = PatientWithExams(_tmpPatientEntry,_tmpExamEntriesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPatientById(id: Long): PatientEntry? {
    val _sql: String = "select * from patients where id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _result: PatientEntry?
        if (_stmt.step()) {
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpBirthDate: Long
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
          _result =
              PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPatientWithExams(id: Long): PatientWithExams? {
    val _sql: String = "select * from patients where id = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfIdentityNumber: Int = getColumnIndexOrThrow(_stmt, "identity_number")
        val _columnIndexOfLastUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "last_updated_date")
        val _columnIndexOfDoctorId: Int = getColumnIndexOrThrow(_stmt, "doctor_id")
        val _collectionExamEntries: LongSparseArray<MutableList<ExamEntry>> = LongSparseArray<MutableList<ExamEntry>>()
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey != null) {
            if (!_collectionExamEntries.containsKey(_tmpKey)) {
              _collectionExamEntries.put(_tmpKey, mutableListOf())
            }
          }
        }
        _stmt.reset()
        __fetchRelationshipqueueExamAsruTorsaniaMobileDatabaseDtoExamEntry(_connection, _collectionExamEntries)
        val _result: PatientWithExams?
        if (_stmt.step()) {
          val _tmpPatientEntry: PatientEntry?
          val _tmp_1: Boolean
          _tmp_1 = _stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfBirthDate) &&
              _stmt.isNull(_columnIndexOfGender) && _stmt.isNull(_columnIndexOfName) &&
              _stmt.isNull(_columnIndexOfRemoteId) && _stmt.isNull(_columnIndexOfIdentityNumber) &&
              _stmt.isNull(_columnIndexOfLastUpdatedDate) &&
              _stmt.isNull(_columnIndexOfDoctorId)
          if (_tmp_1) {
            _tmpPatientEntry = null
          } else {
            val _tmpId: Long?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getLong(_columnIndexOfId)
            }
            val _tmpBirthDate: Long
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
            _tmpPatientEntry =
                PatientEntry(_tmpId,_tmpBirthDate,_tmpGender,_tmpName,_tmpRemoteId,_tmpIdentityNumber,_tmpLastUpdatedDate,_tmpDoctorId)
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpExamEntriesCollection: MutableList<ExamEntry>?
          if (_tmpKey_1 != null) {
            _tmpExamEntriesCollection = _collectionExamEntries.get(_tmpKey_1)
            if (_tmpExamEntriesCollection == null) {
              error("Required value was null.")
            }
          } else {
            _tmpExamEntriesCollection = mutableListOf()
          }
          _result = PatientWithExams(_tmpPatientEntry,_tmpExamEntriesCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateRemoteId(id: Long, remoteId: Long): Unit {
    val _sql: String = "update patients set remote_id = ? where id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, remoteId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLastUpdatedDate(id: Long, lastUpdatedDate: String?): Unit {
    val _sql: String = "update patients set last_updated_date = ? where id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (lastUpdatedDate == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastUpdatedDate)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateDoctorId(id: Long, doctorId: Long?): Unit {
    val _sql: String = "update patients set doctor_id = ? where id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (doctorId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, doctorId)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun update(
    id: Long,
    identityNumber: String?,
    name: String,
    gender: String,
    birthDate: Long,
    remoteId: Long,
    doctorId: Long?,
  ): Unit {
    val _sql: String = "update patients set identity_number = ?, name = ?, gender = ?, birthdate = ?, remote_id = ?, doctor_id = ? where id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (identityNumber == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, identityNumber)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        _argIndex = 3
        _stmt.bindText(_argIndex, gender)
        _argIndex = 4
        _stmt.bindLong(_argIndex, birthDate)
        _argIndex = 5
        _stmt.bindLong(_argIndex, remoteId)
        _argIndex = 6
        if (doctorId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, doctorId)
        }
        _argIndex = 7
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeById(id: Long): Unit {
    val _sql: String = "delete from patients where id = ?"
    performSuspending(__db, false, true) { _connection ->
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

  public override suspend fun updateBirthdate(id: Long, birthdate: Long): Unit {
    val _sql: String = "update patients set birthdate = ? where id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, birthdate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __fetchRelationshipqueueExamAsruTorsaniaMobileDatabaseDtoExamEntry(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<ExamEntry>>) {
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay under the bound-parameter limit.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipqueueExamAsruTorsaniaMobileDatabaseDtoExamEntry(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`exam_type`,`patient_id`,`exam_id`,`date`,`decision` FROM `queue_exam` WHERE `patient_id` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "patient_id")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfExamType: Int = 1
      val _columnIndexOfPatientId: Int = 2
      val _columnIndexOfExamId: Int = 3
      val _columnIndexOfDate: Int = 4
      val _columnIndexOfDecision: Int = 5
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          val _tmpRelation: MutableList<ExamEntry>? = _map.get(_tmpKey)
          if (_tmpRelation != null) {
            val _item_1: ExamEntry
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
            _item_1 = ExamEntry(_tmpId,_tmpExamType,_tmpPatientId,_tmpExamId,_tmpDate,_tmpDecision)
            _tmpRelation.add(_item_1)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
