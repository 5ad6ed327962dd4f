/*
 * Enumerates media kinds: audio, video, image, or NONE when there is none.
 */
package ru.torsania.mobile.model.exam2

enum class MediaTypeEnum {
   AUDIO,
    VIDEO,
    IMAGE,
    NONE
}
