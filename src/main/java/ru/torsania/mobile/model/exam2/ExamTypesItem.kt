package ru.torsania.mobile.model.exam2

import java.io.Serializable

/**
 * на самом деле это не совсем айтем, это "Исследование"
 */
data class ExamTypesItem(

    val id: Long? = null,
    val multiPoint: Boolean? = null,
    val maxPoints: Int? = null,
    val description: String? = null,
    val mediaType: String? = null,
    val title: String? = null,
    var status: String? = null,
    val points: ArrayList<PointsItem>? = null,
    val dataType: String? = null,
    var byDoctor: Boolean? = null,
    var isActive: Boolean = true,
    var appointedByDoctor: Boolean = false,
    var examId: Long? = null,
    val connected: Boolean = true,
    var decision: String? = null,
    var deviceAddress: String? = null,
    val imageResource: Int? = null

) : Serializable
