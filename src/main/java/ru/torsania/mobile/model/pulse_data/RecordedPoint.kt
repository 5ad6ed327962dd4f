/*
 * Groups a point's recorded media files with its title, description, comments and image for Java
 * serialization.
 */
package ru.torsania.mobile.model.pulse_data

import android.graphics.Bitmap

import java.io.Serializable

import ru.torsania.mobile.model.exam2.MediaTypeEnum

/**
 * type defaults to the toString text of MediaTypeEnum.AUDIO; imageBitmap comes back null after
 * deserialization.
 */
data class RecordedPoint(
    val pointId: Int,
    var filePathList: ArrayList<ItemPointSubItem> = ArrayList<ItemPointSubItem>(),
    var type: String? = MediaTypeEnum.AUDIO.toString(),
    val title: String,
    var description: String = "",
    var comments: String? = null,
    var imageResId: Int? = null,
    @Transient
    var imageBitmap: Bitmap? = null
    ): Serializable
