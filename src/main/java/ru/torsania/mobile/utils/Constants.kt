/*
 * Shared constants: exam type ids, default, minimum and maximum recording durations and delays,
 * media chunk size, minimum point counts per exam, a bundle key, IIN length and sex ids.
 */
package ru.torsania.mobile.utils

const val EXAM_EARS_ID = 3L
const val EXAM_HEART_ID = 2L
const val EXAM_LUNG_ID = 1L
const val EXAM_NOSTRILS_ID = 4L
const val EXAM_THROAT_ID = 5L
const val EXAM_EYES_ID = 7L
const val EXAM_FREE_ID = 8L

const val EXAM_RECORD_DEFAULT_THROAT_DURATION = 120
const val EXAM_RECORD_DEFAULT_HEART_DURATION = 10
const val EXAM_RECORD_DEFAULT_LUNGS_DURATION = 10
const val EXAM_RECORD_DEFAULT_EARS_DURATION = 120
const val EXAM_RECORD_DEFAULT_NOSTRILS_DURATION = 120
const val EXAM_RECORD_DEFAULT_EYES_DURATION = 120
const val EXAM_RECORD_DEFAULT_FREE_DURATION = 120
const val EXAM_RECORD_DEFAULT_DELAY = 5
const val EXAM_RECORD_MIN_DURATION = 5
const val EXAM_RECORD_MAX_DURATION = 300
const val EXAM_RECORD_MIN_DELAY = 2
const val EXAM_RECORD_MAX_DELAY = 60

/**
 * 5 * 1024 * 1024 = 5,242,880.
 */
const val MEDIA_CHUNK_SIZE = 5 * 1024 * 1024
const val MIN_POINTS_HEART_COUNT = 5
const val MIN_POINTS_LUNGS_COUNT = 6
const val MIN_POINTS_FREE_COUNT = 1
const val BUNDLE_PATIENT = "patient"

const val IIN_LENGTH = 12
const val SEX_ID_FEMALE = 2
const val SEX_ID_MALE = 3
