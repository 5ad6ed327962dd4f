/*
 * Serializable data holder pairing an integer id with a title string.
 */
package ru.torsania.mobile.ui.examination_image.model

import java.io.Serializable

data class VideoPointRecord(
    val id: Int,
    val title: String
) : Serializable
