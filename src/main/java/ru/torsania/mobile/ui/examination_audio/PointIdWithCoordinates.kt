/*
 * Holds a point id with top and start margins, and can be serialized.
 */
package ru.torsania.mobile.ui.examination_audio

import java.io.Serializable

data class PointIdWithCoordinates(val pointId: Int, val marginTop: Int, val marginStart: Int) :
    Serializable
