package ru.torsania.mobile.model.exam2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * на самом деле это не совсем айтем, это "Исследование"
 */
@Entity(tableName = "exam_types_item")
data class ExamTypesItem(

    @PrimaryKey
    val id: Long? = null,
    @ColumnInfo(name = "multi_point")
    val multiPoint: Boolean? = null,
    @ColumnInfo(name = "max_points")
    val maxPoints: Int? = null,
    val description: String? = null,
    @ColumnInfo(name = "media_type")
    val mediaType: String? = null,
    val title: String? = null,
    var status: String? = null,
    val points: ArrayList<PointsItem>? = null,
    @ColumnInfo(name = "data_type")
    val dataType: String? = null,
    @ColumnInfo(name = "by_doctor")
    var byDoctor: Boolean? = null,
    @ColumnInfo(name = "is_active")
    var isActive: Boolean = true,
    @ColumnInfo(name = "appointed_by_doctor")
    var appointedByDoctor: Boolean = false,
    @ColumnInfo(name = "exam_id")
    var examId: Long? = null,
    val connected: Boolean = true,
    var decision: String? = null,
    @ColumnInfo(name = "device_address")
    var deviceAddress: String? = null,
    @ColumnInfo(name = "image_resource")
    val imageResource: Int? = null

) : Serializable
