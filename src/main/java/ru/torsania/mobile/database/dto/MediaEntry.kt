package ru.torsania.mobile.database.dto

import androidx.room.PrimaryKey

/**
 * A null id is assigned by Room on insert, and the exam link may stay unset.
 */
data class MediaEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val path: String?,
    val fps: Double?,
    val examDataId: Long? = null,
    val deviceAddress: String?
)
