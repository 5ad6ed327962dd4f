/*
 * Mutable, serializable record holding an id, diagnosis, quality and media id, plus a player state
 * that starts at INITIAL.
 */
package ru.torsania.mobile.model.exam2

import java.io.Serializable

data class PointRecords(
    var id: Long? = null,
    var diagnosis: String? = null,
    var quality: String? = null,
    var playerState: PlayerState= PlayerState.INITIAL,
    var mediaId: Long? = null
):Serializable
