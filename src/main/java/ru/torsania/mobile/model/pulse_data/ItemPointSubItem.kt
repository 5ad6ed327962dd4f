/*
 * Describes one media file held in a RecordedPoint list; Java serialization keeps all fields but
 * the transient preview bitmap.
 */
package ru.torsania.mobile.model.pulse_data

import android.graphics.Bitmap

import java.io.Serializable

data class ItemPointSubItem(
    var uri: String,
    val fps: Double,
    var selected: Boolean = true,
    var isPaying: Boolean = false,
    @Transient
    var previewImage: Bitmap? = null,
    var itemNumber: Int = 0,
    var duration: String? = null
    ): Serializable
