/*
 * Room row stored in the queue table: a media path, its frame rate, and the linked device address
 * and exam data id.
 */
package ru.torsania.mobile.database.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id and examDataId default to null, but path, fps and deviceAddress must always be passed, even
 * as null.
 */
@Entity(tableName = "queue")
data class MediaEntry(
    @PrimaryKey
    val id: Long? = null,
    val path: String?,
    val fps: Double?,
    @ColumnInfo(name = "exam_data_id")
    val examDataId: Long? = null,
    @ColumnInfo(name = "device_address")
    val deviceAddress: String?
)
