/*
 * Supplies the concrete Room database behind Db. It builds a schema of eight tables, checks an
 * opened database against that schema, and hands out one query object per DAO interface. Room
 * calls createOpenDelegate when it opens the file. The delegate creates the tables in a fresh
 * database, can apply the auto-migrations from createAutoMigrations to bring an older file up to
 * version 22, and validates each table before use. The invalidation tracker and clearAllTables
 * name the same eight tables, so a new table must be added to createAllTables, dropAllTables,
 * onValidateSchema and both of those lists together.
 */
package ru.torsania.mobile.database.initial

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import ru.torsania.mobile.database.dao.ExamDataQueries
import ru.torsania.mobile.database.dao.ExamDataQueries_Impl
import ru.torsania.mobile.database.dao.ExamQueries
import ru.torsania.mobile.database.dao.ExamQueries_Impl
import ru.torsania.mobile.database.dao.ExamTypeQueries
import ru.torsania.mobile.database.dao.ExamTypeQueries_Impl
import ru.torsania.mobile.database.dao.FileChunkQueries
import ru.torsania.mobile.database.dao.FileChunkQueries_Impl
import ru.torsania.mobile.database.dao.MediaChunkQueries
import ru.torsania.mobile.database.dao.MediaChunkQueries_Impl
import ru.torsania.mobile.database.dao.MediaQueries
import ru.torsania.mobile.database.dao.MediaQueries_Impl
import ru.torsania.mobile.database.dao.MessageQueries
import ru.torsania.mobile.database.dao.MessageQueries_Impl
import ru.torsania.mobile.database.dao.PatientQueries
import ru.torsania.mobile.database.dao.PatientQueries_Impl

/**
 * The suppressions cover the unchecked casts and deprecated Room APIs that the overrides below
 * rely on.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class Db_Impl : Db() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to exam() still build a
   * single ExamQueries_Impl for this database instance. The other seven holders below follow the
   * same pattern.
   */
  private val _examQueries: Lazy<ExamQueries> = lazy {
    ExamQueries_Impl(this)
  }

  private val _examDataQueries: Lazy<ExamDataQueries> = lazy {
    ExamDataQueries_Impl(this)
  }

  private val _fileChunkQueries: Lazy<FileChunkQueries> = lazy {
    FileChunkQueries_Impl(this)
  }

  private val _mediaChunkQueries: Lazy<MediaChunkQueries> = lazy {
    MediaChunkQueries_Impl(this)
  }

  private val _mediaQueries: Lazy<MediaQueries> = lazy {
    MediaQueries_Impl(this)
  }

  private val _messageQueries: Lazy<MessageQueries> = lazy {
    MessageQueries_Impl(this)
  }

  private val _patientQueries: Lazy<PatientQueries> = lazy {
    PatientQueries_Impl(this)
  }

  private val _examTypeQueries: Lazy<ExamTypeQueries> = lazy {
    ExamTypeQueries_Impl(this)
  }

  /**
   * Room asks for this delegate once, when it opens the database. The delegate owns creation,
   * migration hooks and schema validation, and together they decide whether an existing file can
   * be used as is.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 22 is the schema version the migrations below must reach. The two hash strings are
    // passed through to Room for its schema-identity comparison and are used here only as opaque
    // values.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(22,
        "e15a97b45033a1bffaf8b866f0b07dfe", "cf5653d7fc66cc1b8a9e47444dbb545b") {
      // Runs only on an empty database. Every statement uses IF NOT EXISTS, so a table that is
      // already present is left untouched instead of raising an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Each id is a nullable INTEGER PRIMARY KEY, which SQLite treats as the rowid. Inserting a
        // row with a null id therefore gets a number assigned: if the largest id is 4, the new row
        // receives 5.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `queue_exam_data` (`id` INTEGER, `data` TEXT, `date` TEXT, `point_num` INTEGER, `point_type` INTEGER, `exam_int_id` INTEGER, `exam_id` INTEGER, `comments` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `queue_exam` (`id` INTEGER, `exam_type` INTEGER, `patient_id` INTEGER, `exam_id` INTEGER, `date` TEXT, `decision` TEXT, PRIMARY KEY(`id`))")
        // The NOT NULL columns here (number, is_completed) must match the notNull=true entries in
        // onValidateSchema. Otherwise a database created by this code would fail its own
        // validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `file_chunks` (`id` INTEGER, `file_path` TEXT, `remote_name` TEXT, `number` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media_chunks` (`id` INTEGER, `media_id` INTEGER NOT NULL, `number` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`id` INTEGER, `path` TEXT, `fps` REAL, `exam_data_id` INTEGER, `device_address` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER, `timestamp` INTEGER, `remote_id` INTEGER, `patient_id` INTEGER, `visit_id` INTEGER, `message` TEXT, `is_system` INTEGER, `is_patient` INTEGER, `is_read` INTEGER, PRIMARY KEY(`id`))")
        // Only birthdate is NOT NULL in patients. Any insert that leaves it null fails at the
        // SQLite level, not in Kotlin.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `patients` (`id` INTEGER, `birthdate` INTEGER NOT NULL, `gender` TEXT, `name` TEXT, `remote_id` INTEGER, `identity_number` TEXT, `last_updated_date` TEXT, `doctor_id` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exam_types_item` (`id` INTEGER, `multi_point` INTEGER, `max_points` INTEGER, `description` TEXT, `media_type` TEXT, `title` TEXT, `status` TEXT, `points` TEXT, `data_type` TEXT, `by_doctor` INTEGER, `is_active` INTEGER NOT NULL, `appointed_by_doctor` INTEGER NOT NULL, `exam_id` INTEGER, `connected` INTEGER NOT NULL, `decision` TEXT, `device_address` TEXT, `image_resource` INTEGER, PRIMARY KEY(`id`))")
        // Room keeps its stored identity hash in this bookkeeping table, and it must be written in
        // the same pass that creates the tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so creating the tables again
        // overwrites the stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e15a97b45033a1bffaf8b866f0b07dfe')")
      }

      // Drops the eight data tables but not room_master_table. Room uses this before recreating
      // the schema with createAllTables, whose INSERT OR REPLACE then overwrites the existing hash
      // row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `queue_exam_data`")
        connection.execSQL("DROP TABLE IF EXISTS `queue_exam`")
        connection.execSQL("DROP TABLE IF EXISTS `file_chunks`")
        connection.execSQL("DROP TABLE IF EXISTS `media_chunks`")
        connection.execSQL("DROP TABLE IF EXISTS `queue`")
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
        connection.execSQL("DROP TABLE IF EXISTS `patients`")
        connection.execSQL("DROP TABLE IF EXISTS `exam_types_item`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // The invalidation tracker needs its bookkeeping set up on every connection that opens.
      // Without this call, observers of the tables listed in createInvalidationTracker would not
      // learn about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It removes FTS sync triggers so they cannot interfere with
      // table changes; this schema declares no FTS tables, since the shadow-table map is empty.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsQueueExamData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, notNull, primary-key position and default
        // value. Here id is nullable with primary-key position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsQueueExamData.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsQueueExamData.put("data", TableInfo.Column("data", "TEXT", false, 0, null, 1))
        _columnsQueueExamData.put("date", TableInfo.Column("date", "TEXT", false, 0, null, 1))
        _columnsQueueExamData.put("point_num", TableInfo.Column("point_num", "INTEGER", false, 0,
            null, 1))
        _columnsQueueExamData.put("point_type", TableInfo.Column("point_type", "INTEGER", false, 0,
            null, 1))
        _columnsQueueExamData.put("exam_int_id", TableInfo.Column("exam_int_id", "INTEGER", false,
            0, null, 1))
        _columnsQueueExamData.put("exam_id", TableInfo.Column("exam_id", "INTEGER", false, 0, null,
            1))
        _columnsQueueExamData.put("comments", TableInfo.Column("comments", "TEXT", false, 0, null,
            1))
        // No foreign keys or indices are expected. An index added to the file by hand would make
        // the read TableInfo differ, and validation would fail.
        val _foreignKeysQueueExamData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQueueExamData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQueueExamData: TableInfo = TableInfo("queue_exam_data", _columnsQueueExamData,
            _foreignKeysQueueExamData, _indicesQueueExamData)
        // read inspects the live table through the connection. A missing table comes back with no
        // columns and so never equals the expected info.
        val _existingQueueExamData: TableInfo = read(connection, "queue_exam_data")
        // TableInfo equality covers columns, foreign keys and indices. For example, a file where
        // queue_exam_data lacks the comments column yields a smaller column map and takes this
        // branch.
        if (!_infoQueueExamData.equals(_existingQueueExamData)) {
          // The message carries the table name with its entity class, then the expected and found
          // structures, so a failed open shows exactly which columns differ.
          return RoomOpenDelegate.ValidationResult(false, """
              |queue_exam_data(ru.torsania.mobile.database.dto.ExamDataEntry).
              | Expected:
              |""".trimMargin() + _infoQueueExamData + """
              |
              | Found:
              |""".trimMargin() + _existingQueueExamData)
        }
        val _columnsQueueExam: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQueueExam.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsQueueExam.put("exam_type", TableInfo.Column("exam_type", "INTEGER", false, 0, null,
            1))
        _columnsQueueExam.put("patient_id", TableInfo.Column("patient_id", "INTEGER", false, 0,
            null, 1))
        _columnsQueueExam.put("exam_id", TableInfo.Column("exam_id", "INTEGER", false, 0, null, 1))
        _columnsQueueExam.put("date", TableInfo.Column("date", "TEXT", false, 0, null, 1))
        _columnsQueueExam.put("decision", TableInfo.Column("decision", "TEXT", false, 0, null, 1))
        val _foreignKeysQueueExam: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQueueExam: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQueueExam: TableInfo = TableInfo("queue_exam", _columnsQueueExam,
            _foreignKeysQueueExam, _indicesQueueExam)
        val _existingQueueExam: TableInfo = read(connection, "queue_exam")
        if (!_infoQueueExam.equals(_existingQueueExam)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |queue_exam(ru.torsania.mobile.database.dto.ExamEntry).
              | Expected:
              |""".trimMargin() + _infoQueueExam + """
              |
              | Found:
              |""".trimMargin() + _existingQueueExam)
        }
        val _columnsFileChunks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFileChunks.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsFileChunks.put("file_path", TableInfo.Column("file_path", "TEXT", false, 0, null, 1))
        _columnsFileChunks.put("remote_name", TableInfo.Column("remote_name", "TEXT", false, 0, null,
            1))
        // notNull is true here. If an older file declared number without NOT NULL, read reports
        // false, the comparison fails, and the file_chunks message is returned.
        _columnsFileChunks.put("number", TableInfo.Column("number", "INTEGER", true, 0, null, 1))
        _columnsFileChunks.put("is_completed", TableInfo.Column("is_completed", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysFileChunks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFileChunks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFileChunks: TableInfo = TableInfo("file_chunks", _columnsFileChunks,
            _foreignKeysFileChunks, _indicesFileChunks)
        val _existingFileChunks: TableInfo = read(connection, "file_chunks")
        if (!_infoFileChunks.equals(_existingFileChunks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |file_chunks(ru.torsania.mobile.database.dto.FileChunkEntry).
              | Expected:
              |""".trimMargin() + _infoFileChunks + """
              |
              | Found:
              |""".trimMargin() + _existingFileChunks)
        }
        val _columnsMediaChunks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMediaChunks.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsMediaChunks.put("media_id", TableInfo.Column("media_id", "INTEGER", true, 0, null,
            1))
        _columnsMediaChunks.put("number", TableInfo.Column("number", "INTEGER", true, 0, null, 1))
        _columnsMediaChunks.put("is_completed", TableInfo.Column("is_completed", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysMediaChunks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMediaChunks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMediaChunks: TableInfo = TableInfo("media_chunks", _columnsMediaChunks,
            _foreignKeysMediaChunks, _indicesMediaChunks)
        val _existingMediaChunks: TableInfo = read(connection, "media_chunks")
        if (!_infoMediaChunks.equals(_existingMediaChunks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |media_chunks(ru.torsania.mobile.database.dto.MediaChunkEntry).
              | Expected:
              |""".trimMargin() + _infoMediaChunks + """
              |
              | Found:
              |""".trimMargin() + _existingMediaChunks)
        }
        val _columnsQueue: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQueue.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsQueue.put("path", TableInfo.Column("path", "TEXT", false, 0, null, 1))
        // fps is the only REAL column in the schema. Changing its declared type in createAllTables
        // without changing it here would break validation.
        _columnsQueue.put("fps", TableInfo.Column("fps", "REAL", false, 0, null, 1))
        _columnsQueue.put("exam_data_id", TableInfo.Column("exam_data_id", "INTEGER", false, 0, null,
            1))
        _columnsQueue.put("device_address", TableInfo.Column("device_address", "TEXT", false, 0,
            null, 1))
        val _foreignKeysQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQueue: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQueue: TableInfo = TableInfo("queue", _columnsQueue, _foreignKeysQueue,
            _indicesQueue)
        val _existingQueue: TableInfo = read(connection, "queue")
        if (!_infoQueue.equals(_existingQueue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |queue(ru.torsania.mobile.database.dto.MediaEntry).
              | Expected:
              |""".trimMargin() + _infoQueue + """
              |
              | Found:
              |""".trimMargin() + _existingQueue)
        }
        val _columnsMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessages.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("patient_id", TableInfo.Column("patient_id", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("visit_id", TableInfo.Column("visit_id", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("message", TableInfo.Column("message", "TEXT", false, 0, null, 1))
        _columnsMessages.put("is_system", TableInfo.Column("is_system", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("is_patient", TableInfo.Column("is_patient", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("is_read", TableInfo.Column("is_read", "INTEGER", false, 0, null, 1))
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages,
            _foreignKeysMessages, _indicesMessages)
        val _existingMessages: TableInfo = read(connection, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messages(ru.torsania.mobile.database.dto.MessageEntry).
              | Expected:
              |""".trimMargin() + _infoMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMessages)
        }
        val _columnsPatients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPatients.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        // birthdate is the single notNull column of patients, mirroring the NOT NULL in
        // createAllTables.
        _columnsPatients.put("birthdate", TableInfo.Column("birthdate", "INTEGER", true, 0, null, 1))
        _columnsPatients.put("gender", TableInfo.Column("gender", "TEXT", false, 0, null, 1))
        _columnsPatients.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsPatients.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, 1))
        _columnsPatients.put("identity_number", TableInfo.Column("identity_number", "TEXT", false, 0,
            null, 1))
        _columnsPatients.put("last_updated_date", TableInfo.Column("last_updated_date", "TEXT", false,
            0, null, 1))
        _columnsPatients.put("doctor_id", TableInfo.Column("doctor_id", "INTEGER", false, 0, null,
            1))
        val _foreignKeysPatients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPatients: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPatients: TableInfo = TableInfo("patients", _columnsPatients, _foreignKeysPatients,
            _indicesPatients)
        val _existingPatients: TableInfo = read(connection, "patients")
        if (!_infoPatients.equals(_existingPatients)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |patients(ru.torsania.mobile.database.dto.PatientEntry).
              | Expected:
              |""".trimMargin() + _infoPatients + """
              |
              | Found:
              |""".trimMargin() + _existingPatients)
        }
        val _columnsExamTypesItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExamTypesItem.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
        _columnsExamTypesItem.put("multi_point", TableInfo.Column("multi_point", "INTEGER", false, 0,
            null, 1))
        _columnsExamTypesItem.put("max_points", TableInfo.Column("max_points", "INTEGER", false, 0,
            null, 1))
        _columnsExamTypesItem.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, 1))
        _columnsExamTypesItem.put("media_type", TableInfo.Column("media_type", "TEXT", false, 0,
            null, 1))
        _columnsExamTypesItem.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsExamTypesItem.put("status", TableInfo.Column("status", "TEXT", false, 0, null, 1))
        _columnsExamTypesItem.put("points", TableInfo.Column("points", "TEXT", false, 0, null, 1))
        _columnsExamTypesItem.put("data_type", TableInfo.Column("data_type", "TEXT", false, 0, null,
            1))
        _columnsExamTypesItem.put("by_doctor", TableInfo.Column("by_doctor", "INTEGER", false, 0,
            null, 1))
        // exam_types_item has three NOT NULL columns: is_active, appointed_by_doctor and
        // connected. Each needs true here, or a freshly created table fails its own check.
        _columnsExamTypesItem.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            1))
        _columnsExamTypesItem.put("appointed_by_doctor", TableInfo.Column("appointed_by_doctor",
            "INTEGER", true, 0, null, 1))
        _columnsExamTypesItem.put("exam_id", TableInfo.Column("exam_id", "INTEGER", false, 0, null,
            1))
        _columnsExamTypesItem.put("connected", TableInfo.Column("connected", "INTEGER", true, 0,
            null, 1))
        _columnsExamTypesItem.put("decision", TableInfo.Column("decision", "TEXT", false, 0, null, 1))
        _columnsExamTypesItem.put("device_address", TableInfo.Column("device_address", "TEXT", false,
            0, null, 1))
        _columnsExamTypesItem.put("image_resource", TableInfo.Column("image_resource", "INTEGER",
            false, 0, null, 1))
        val _foreignKeysExamTypesItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExamTypesItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExamTypesItem: TableInfo = TableInfo("exam_types_item", _columnsExamTypesItem,
            _foreignKeysExamTypesItem, _indicesExamTypesItem)
        val _existingExamTypesItem: TableInfo = read(connection, "exam_types_item")
        if (!_infoExamTypesItem.equals(_existingExamTypesItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exam_types_item(ru.torsania.mobile.model.exam2.ExamTypesItem).
              | Expected:
              |""".trimMargin() + _infoExamTypesItem + """
              |
              | Found:
              |""".trimMargin() + _existingExamTypesItem)
        }
        // Reached only when all eight tables matched, in which case Room proceeds with the open
        // and no message is attached.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty because the schema has no FTS shadow tables and no views. The eight names
   * are the tables whose writes notify observers, and they must match the table set of
   * createAllTables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "queue_exam_data", "queue_exam",
        "file_chunks", "media_chunks", "queue", "messages", "patients", "exam_types_item")
  }

  /**
   * The first argument is false, which matches the empty foreign-key sets in onValidateSchema. The
   * rows of all eight tables are deleted, while the tables and room_master_table remain.
   */
  public override fun clearAllTables() {
    super.performClear(false, "queue_exam_data", "queue_exam", "file_chunks", "media_chunks",
        "queue", "messages", "patients", "exam_types_item")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room uses this
   * map to check that every needed converter has been supplied before a query object is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ExamQueries::class, ExamQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamDataQueries::class, ExamDataQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(FileChunkQueries::class, FileChunkQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(MediaChunkQueries::class, MediaChunkQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(MediaQueries::class, MediaQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageQueries::class, MessageQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(PatientQueries::class, PatientQueries_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamTypeQueries::class, ExamTypeQueries_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, because none of the auto-migrations here takes a spec class, so Room need not
   * instantiate one.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns the chained steps 18→19, 19→20, 20→21 and 21→22, which end at the version 22 declared
   * in the open delegate. A file at version 19 runs the last three steps in order.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Order follows the version chain. Each step starts at the version the previous one ends at,
    // so a file at 18 can reach 22 through these four steps.
    _autoMigrations.add(Db_AutoMigration_18_19_Impl())
    _autoMigrations.add(Db_AutoMigration_19_20_Impl())
    _autoMigrations.add(Db_AutoMigration_20_21_Impl())
    _autoMigrations.add(Db_AutoMigration_21_22_Impl())
    return _autoMigrations
  }

  /**
   * Each accessor reads its lazy holder, so the first call builds the query object and later calls
   * return the same instance for this database.
   */
  public override fun exam(): ExamQueries = _examQueries.value

  public override fun examData(): ExamDataQueries = _examDataQueries.value

  public override fun fileChunk(): FileChunkQueries = _fileChunkQueries.value

  public override fun mediaChunk(): MediaChunkQueries = _mediaChunkQueries.value

  public override fun media(): MediaQueries = _mediaQueries.value

  public override fun message(): MessageQueries = _messageQueries.value

  public override fun patient(): PatientQueries = _patientQueries.value

  public override fun examType(): ExamTypeQueries = _examTypeQueries.value
}
