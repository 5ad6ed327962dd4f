/*
 * Takes a version-21 database to 22 as one link in Db's automatic upgrade chain.
 */
package ru.torsania.mobile.database.initial

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

/**
 * The 21→22 step of the chain Db_Impl.createAutoMigrations builds. No schema difference between
 * the two versions is known, so this step changes no table; Room then moves the version on.
 */
internal class Db_AutoMigration_21_22_Impl : Migration(21, 22) {
    /**
     * Even with an empty body, this step completes the path, so a version-21 file opens instead of
     * failing.
     */
    public override fun migrate(connection: SQLiteConnection) {
    }
}
