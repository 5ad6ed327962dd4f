/*
 * Declares the app's Room database: its eight entity tables, the query accessors it hands out for
 * them, the automatic upgrade path from version 18 to 22, and the one function that opens it by
 * file name.
 */
package ru.torsania.mobile.database.initial

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.torsania.mobile.database.dao.ExamDataQueries
import ru.torsania.mobile.database.dao.ExamQueries
import ru.torsania.mobile.database.dao.ExamTypeQueries
import ru.torsania.mobile.database.dao.FileChunkQueries
import ru.torsania.mobile.database.dao.MediaChunkQueries
import ru.torsania.mobile.database.dao.MediaQueries
import ru.torsania.mobile.database.dao.MessageQueries
import ru.torsania.mobile.database.dao.PatientQueries
import ru.torsania.mobile.database.dto.ExamDataEntry
import ru.torsania.mobile.database.dto.ExamEntry
import ru.torsania.mobile.database.dto.FileChunkEntry
import ru.torsania.mobile.database.dto.MediaChunkEntry
import ru.torsania.mobile.database.dto.MediaEntry
import ru.torsania.mobile.database.dto.MessageEntry
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.model.exam2.ExamTypeConverter
import ru.torsania.mobile.model.exam2.ExamTypesItem

/**
 * The app's local database. Db_Impl in this package holds the schema (version 22) and the query
 * objects; Room finds it by name when dbBuilder builds the database.
 */
@Database(
    entities = [
        ExamDataEntry::class,
        ExamEntry::class,
        FileChunkEntry::class,
        MediaChunkEntry::class,
        MediaEntry::class,
        MessageEntry::class,
        PatientEntry::class,
        ExamTypesItem::class,
    ],
    version = 22,
    autoMigrations = [
        AutoMigration(from = 18, to = 19),
        AutoMigration(from = 19, to = 20),
        AutoMigration(from = 20, to = 21),
        AutoMigration(from = 21, to = 22),
    ]
)
/**
 * The ExamTypeConverter conversions apply to every entity and query in this database, not just one
 * table.
 */
@TypeConverters(ExamTypeConverter::class)
abstract class Db : RoomDatabase() {
    /**
     * Room supplies the body of each accessor below, so callers get query objects bound to this
     * database instance.
     */
    abstract fun exam(): ExamQueries

    abstract fun examData(): ExamDataQueries

    abstract fun fileChunk(): FileChunkQueries

    abstract fun mediaChunk(): MediaChunkQueries

    abstract fun media(): MediaQueries

    abstract fun message(): MessageQueries

    abstract fun patient(): PatientQueries

    abstract fun examType(): ExamTypeQueries
}

/**
 * Each call builds a separate instance over the file named db, and nothing here caches it. No
 * destructive fallback is set, so a file whose version has no migration path here makes Room fail
 * to open it instead of dropping its data.
 */
fun dbBuilder(context: Context): Db =
    Room.databaseBuilder(context, Db::class.java, "db").build()
