/*
 * Numeric identifiers that tell image, audio and video media files apart.
 */
package ru.torsania.mobile.ui.chat

object MediaFileConstants {
    const val MEDIA_FILE_IMAGE_ID = 0L
    const val MEDIA_FILE_AUDIO_ID = 1L
    const val MEDIA_FILE_VIDEO_ID = 2L
}
