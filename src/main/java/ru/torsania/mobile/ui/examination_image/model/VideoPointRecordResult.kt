/*
 * Serializable data holder pairing a PointsItem with a title; Java serialization succeeds only if
 * PointsItem is serializable too.
 */
package ru.torsania.mobile.ui.examination_image.model

import java.io.Serializable

import ru.torsania.mobile.model.exam2.PointsItem

data class VideoPointRecordResult(
    val pointItem: PointsItem,
    val title: String
) : Serializable
