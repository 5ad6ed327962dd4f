/*
 * Builds the per-point data for recording an examination: for each active point, an image to show
 * while recording and a result entry, chosen by exam type id, point number, age and gender.
 * getPoints keeps the active points, sorts them by number and writes pairs into one untyped list,
 * a PointRecording followed by its PointRecordingResult. initPointsImages only stamps the chosen
 * image onto each point. Both write fileResId back into the exam's own PointsItem objects, so
 * callers share that mutated state. The lookups are when-tables keyed on point number, with an age
 * cut at 18, an exact "male" check, and a duration helper that reads the exam's cancel flag.
 */
package ru.torsania.mobile.ui.examination_audio

import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.examination_audio.model.PointRecording
import ru.torsania.mobile.ui.examination_audio.model.PointRecordingResult
import ru.torsania.mobile.ui.examination_info.isCancelAllowed

object PointsData {
    /**
     * Returns a flat list in which even indices hold PointRecording and odd indices hold
     * PointRecordingResult for the same point, so its size is twice the number of active points.
     * For example, three active points numbered 1, 2 and 3 give six items: rec1, res1, rec2, res2,
     * rec3, res3. Consumers must rely on that position pattern, because the element type is Any.
     * If exam.points is null or has no active points, the list is empty.
     */
    fun getPoints(isAutoRecord: Boolean, exam: ExamTypesItem, age: Int, gender: String): ArrayList<Any> {


        val pointsData = ArrayList<Any>()
        // Inactive points are dropped before sorting, so they get neither an image nor an entry.
        // sortedBy places points with a null pointNumber first, and these are later treated as
        // number 0 for images and as key -1 in result maps. Duplicate numbers keep their relative
        // order.
        val sortedPoints = exam.points?.filter { point -> point.isActive }?.sortedBy { it.pointNumber }
        // The index is needed only in auto-record mode, to look up the following point in the same
        // sorted list.
        sortedPoints?.forEachIndexed { index, item ->
            val fileDrawableId =
                getPointImage(
                    exam.id ?: 0,
                    item.pointNumber ?: 0,
                    age,
                    gender
                )
                    ?: R.drawable.ic_child_frontal_big_heart_1
            // This assignment mutates the PointsItem owned by the exam, so the image chosen here
            // stays on the point after the call. When getPointImage has no match, for example an
            // exam type id other than 1, 2 or 8, the fallback is the child heart point-1 drawable
            // regardless of age or gender.
            item.fileResId = fileDrawableId


            // The two modes build different results. Auto-record gets a bare image with no point
            // markers. Manual mode gets a full result image with per-point marker positions from
            // getPointResult.
            val pointRecordingResult = if (isAutoRecord) {
                // In auto-record mode the result screen shows the next point's image
                val pointNext: PointsItem? = sortedPoints.getOrNull(index + 1)
                // For the last point, pointNext is null and its number becomes 0. No lungs or
                // heart case matches 0, so for exam types 1 and 2 the stub falls through to the
                // standalone image. Type 8 returns the standalone image directly. So the last
                // point in auto mode always shows a standalone image.
                val stub = getPointImage(
                    exam.id ?: 0,
                    pointNext?.pointNumber ?: 0,
                    age,
                    gender
                )
                    ?: getStandaloneImage(gender, age)
                // The marker map is empty and isStandAlone is false even for exam type 8, so
                // auto-record results never carry marker positions.
                PointRecordingResult(
                    stub,
                    points = HashMap(),
                    isStandAlone = false
                )
            } else {
                // exam.id is passed through as possibly null. A null id is not equal to 1L, so it
                // takes the non-lungs branch of getPointResult.
                getPointResult(exam.id, item.pointNumber ?: 0, age, gender, sortedPoints)
            }


            // getPointDuration returns the base value, doubled when cancelling is allowed, and it
            // is multiplied by 1000L here. A point with duration 15 and cancelling allowed
            // therefore stores 30000. The title defaults to an empty title when null.
            pointsData.add(
                PointRecording(
                    item.pointNumber ?: 0,
                    fileDrawableId,
                    getPointDuration(exam, item) * 1000L,
                    item.title ?: ""
                )
            )
            // The result must be added directly after its recording to keep the pairing by
            // position described above.
            pointsData.add(pointRecordingResult)
        }
        return pointsData
    }


    /**
     * Does the same filtering, sorting and image choice as getPoints but builds nothing. Call it
     * when only PointsItem.fileResId needs to be filled. Its fallback drawable must be kept
     * identical to the one in getPoints so both paths agree.
     */
    fun initPointsImages(exam: ExamTypesItem, age: Int, gender: String) {
        val sortedPoints = exam.points?.filter { point -> point.isActive }?.sortedBy { it.pointNumber }
        sortedPoints?.forEach { item ->
            val fileDrawableId =
                getPointImage(
                    exam.id ?: 0,
                    item.pointNumber ?: 0,
                    age,
                    gender
                )
                    ?: R.drawable.ic_child_frontal_big_heart_1
            // This is the only effect of the method. The exam passed in is modified in place.
            item.fileResId = fileDrawableId

        }
    }

    /**
     * Chooses the manual-mode result image and the marker positions to draw on it. For any exam
     * type other than 1, pointNumber is ignored, and every point gets the same image and a map
     * covering all sorted points. For exam type 1, the current point's group selects one of four
     * lungs result images. The map then holds only the points in that group.
     */
    private fun getPointResult(
        examId: Long?,
        pointNumber: Int,
        age: Int,
        gender: String,
        sortedPoints: List<PointsItem>
    ): PointRecordingResult {
        // A null examId also lands here, since null is not equal to 1L.
        if (examId != 1L) {
            // The age cut is inclusive: age 18 counts as an adult and 17 as a child. The child
            // images do not depend on gender.
            val resultImage = if (age >= 18) {
                // This is an exact, case-sensitive string match. Any value other than "male"
                // selects the woman images.
                if (gender == "male") {
                    if (examId == 8L) {
                        R.drawable.family_standalone_man
                    } else {
                        R.drawable.ic_man_frontal_big_heart_result
                    }
                } else {
                    if (examId == 8L) {
                        R.drawable.family_standalone_woman
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_result
                    }
                }
            } else {
                if (examId == 8L) {
                    R.drawable.family_standalone_child
                } else {
                    R.drawable.ic_child_frontal_big_heart_result
                }
            }
            // Each point number maps to its marker dimensions. A null pointNumber is stored under
            // key -1, and duplicate numbers overwrite the earlier entry. The heart table is used
            // here for every non-lungs exam type, including 8.
            val points = HashMap<Int, PointIdWithCoordinates>()
            sortedPoints.forEach { item ->

                points[item.pointNumber ?: -1] = getPointsWitCoordinates(item.pointNumber ?: -1, gender, age)

            }
            // isStandAlone is true only for exam type 8, which is also the only type here that
            // uses the family standalone images.
            return PointRecordingResult(resultImage, points, isStandAlone = examId == 8L)
        } else {
            // The variable is declared once and assigned in exactly one when-branch. Kotlin's
            // definite-assignment check requires every branch to set it before use.
            val resultImage: Int?
            return when (pointNumber) {
                // Points 1 to 4 share the first lungs result image. Its map holds every point
                // numbered below 5.
                1, 2, 3, 4 -> {
                    resultImage = if (age >= 18) {
                        if (gender == "male") {
                            R.drawable.ic_man_lung_result_1
                        } else {
                            R.drawable.ic_woman_lungs_result_1
                        }
                    } else {
                        R.drawable.ic_child_lung_result_1
                    }
                    val points = HashMap<Int, PointIdWithCoordinates>()
                    sortedPoints.forEach { item ->
                        if ((item.pointNumber ?: -1) < 5) {
                            points[item.pointNumber ?: -1] =
                                getPointsLungsWitCoordinates(
                                    item.pointNumber ?: -1,
                                    gender,
                                    age
                                )
                        }
                    }
                    PointRecordingResult(resultImage, points, isStandAlone = false)
                }

                // Point 5 has its own result image, and its map contains only point 5.
                5 -> {
                    resultImage = if (age >= 18) {
                        if (gender == "male") {
                            R.drawable.ic_man_lung_result_2
                        } else {
                            R.drawable.ic_woman_lungs_result_2
                        }
                    } else {
                        R.drawable.ic_child_lung_result_2
                    }
                    val points = HashMap<Int, PointIdWithCoordinates>()
                    sortedPoints.forEach { item ->
                        if ((item.pointNumber ?: -1) == 5) {
                            points[item.pointNumber ?: -1] =
                                getPointsLungsWitCoordinates(
                                    item.pointNumber ?: -1,
                                    gender,
                                    age
                                )
                        }
                    }
                    PointRecordingResult(resultImage, points, isStandAlone = false)
                }

                // Point 6 likewise gets its own image and a one-entry map.
                6 -> {

                    resultImage = if (age >= 18) {
                        if (gender == "male") {
                            R.drawable.ic_man_lung_result_3
                        } else {
                            R.drawable.ic_woman_lungs_result_3
                        }
                    } else {
                        R.drawable.ic_child_lung_result_3
                    }
                    val points = HashMap<Int, PointIdWithCoordinates>()
                    sortedPoints.forEach { item ->
                        if ((item.pointNumber ?: -1) == 6) {
                            points[item.pointNumber ?: -1] =
                                getPointsLungsWitCoordinates(
                                    item.pointNumber ?: -1,
                                    gender,
                                    age
                                )
                        }
                    }
                    PointRecordingResult(resultImage, points, isStandAlone = false)
                }

                // Points 7 to 14 share the fourth result image. Its map filter is "> 6", so any
                // point numbered 15 or higher would also be included. Those would get the fallback
                // coordinates from getPointsLungsWitCoordinates.
                7, 8, 9, 10, 11, 12, 13, 14 -> {
                    resultImage = if (age >= 18) {
                        if (gender == "male") {
                            R.drawable.ic_man_lung_result_4
                        } else {
                            R.drawable.ic_woman_lungs_result_4
                        }
                    } else {
                        R.drawable.ic_child_lung_result_4
                    }
                    val points = HashMap<Int, PointIdWithCoordinates>()
                    sortedPoints.forEach { item ->
                        if ((item.pointNumber ?: -1) > 6) {
                            points[item.pointNumber ?: -1] =
                                getPointsLungsWitCoordinates(
                                    item.pointNumber ?: -1,
                                    gender,
                                    age
                                )
                        }
                    }
                    PointRecordingResult(resultImage, points, isStandAlone = false)
                }

                else -> {
                    // Reached for point numbers outside 1 to 14, such as 0 or 15. It shows the
                    // heart result images but maps every sorted point using the lungs coordinate
                    // table.
                    resultImage = if (age >= 18) {
                        if (gender == "male") {
                            R.drawable.ic_man_frontal_big_heart_result
                        } else {
                            R.drawable.ic_woman_frontal_points_big_heart_result
                        }
                    } else {
                        R.drawable.ic_child_frontal_big_heart_result
                    }
                    val points = HashMap<Int, PointIdWithCoordinates>()
                    sortedPoints.forEach { item ->
                        points[item.pointNumber ?: -1] =
                            getPointsLungsWitCoordinates(
                                item.pointNumber ?: -1,
                                gender,
                                age
                            )
                    }
                    PointRecordingResult(resultImage, points, isStandAlone = false)
                }
            }
        }
    }


    /**
     * Maps a heart point to a pair of dimension resource ids (margin top, margin start) for the
     * marker on the result image. The pair is chosen from three body variants: adult male, adult
     * other, and child. The id goes back unchanged, so the caller can key markers by it.
     */
    private fun getPointsWitCoordinates(pointId: Int, gender: String, age: Int): PointIdWithCoordinates {
        return when (pointId) {
            1 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_1,
                            R.dimen.man_heart_margin_start_point_1
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_1,
                            R.dimen.woman_heart_margin_start_point_1
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_1,
                        R.dimen.child_heart_margin_start_point_1
                    )
                }
            }


            2 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_2,
                            R.dimen.man_heart_margin_start_point_2
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_2,
                            R.dimen.woman_heart_margin_start_point_2
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_2,
                        R.dimen.child_heart_margin_start_point_2
                    )
                }
            }


            3 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_3,
                            R.dimen.man_heart_margin_start_point_3
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_3,
                            R.dimen.woman_heart_margin_start_point_3
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_3,
                        R.dimen.child_heart_margin_start_point_3
                    )
                }
            }


            4 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_4,
                            R.dimen.man_heart_margin_start_point_4
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_4,
                            R.dimen.woman_heart_margin_start_point_4
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_4,
                        R.dimen.child_heart_margin_start_point_4
                    )
                }
            }


            5 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_5,
                            R.dimen.man_heart_margin_start_point_5
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_5,
                            R.dimen.woman_heart_margin_start_point_5
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_5,
                        R.dimen.child_heart_margin_start_point_5
                    )
                }
            }


            else -> {
                // Any id other than 1 to 5, including -1 for a missing number, reuses point 5's
                // margins. Such markers are drawn on top of point 5.
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_5,
                            R.dimen.man_heart_margin_start_point_5
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_5,
                            R.dimen.woman_heart_margin_start_point_5
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_5,
                        R.dimen.child_heart_margin_start_point_5
                    )
                }
            }
        }
    }

    /**
     * Uses the same three-way body choice as the heart table, with distinct lungs margins for
     * points 1 to 14. getPointResult calls it only for exam type 1.
     */
    private fun getPointsLungsWitCoordinates(pointId: Int, gender: String, age: Int): PointIdWithCoordinates {
        return when (pointId) {
            1 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_1,
                            R.dimen.man_lungs_margin_start_point_1
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_1,
                            R.dimen.woman_lungs_margin_start_point_1
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_1,
                        R.dimen.child_lungs_margin_start_point_1
                    )
                }
            }


            2 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_2,
                            R.dimen.man_lungs_margin_start_point_2
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_2,
                            R.dimen.woman_lungs_margin_start_point_2
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_2,
                        R.dimen.child_lungs_margin_start_point_2
                    )
                }
            }


            3 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_3,
                            R.dimen.man_lungs_margin_start_point_3
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_3,
                            R.dimen.woman_lungs_margin_start_point_3
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_3,
                        R.dimen.child_lungs_margin_start_point_3
                    )
                }
            }


            4 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_4,
                            R.dimen.man_lungs_margin_start_point_4
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_4,
                            R.dimen.woman_lungs_margin_start_point_4
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_4,
                        R.dimen.child_lungs_margin_start_point_4
                    )
                }
            }


            5 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_5,
                            R.dimen.man_lungs_margin_start_point_5
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_5,
                            R.dimen.woman_lungs_margin_start_point_5
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_5,
                        R.dimen.child_lungs_margin_start_point_5
                    )
                }
            }


            6 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_6,
                            R.dimen.man_lungs_margin_start_point_6
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_6,
                            R.dimen.woman_lungs_margin_start_point_6
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_6,
                        R.dimen.child_lungs_margin_start_point_6
                    )
                }
            }


            7 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_7,
                            R.dimen.man_lungs_margin_start_point_7
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_7,
                            R.dimen.woman_lungs_margin_start_point_7
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_7,
                        R.dimen.child_lungs_margin_start_point_7
                    )
                }
            }


            8 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_8,
                            R.dimen.man_lungs_margin_start_point_8
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_8,
                            R.dimen.woman_lungs_margin_start_point_8
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_8,
                        R.dimen.child_lungs_margin_start_point_8
                    )
                }
            }


            9 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_9,
                            R.dimen.man_lungs_margin_start_point_9
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_9,
                            R.dimen.woman_lungs_margin_start_point_9
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_9,
                        R.dimen.child_lungs_margin_start_point_9
                    )
                }
            }


            10 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_10,
                            R.dimen.man_lungs_margin_start_point_10
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_10,
                            R.dimen.woman_lungs_margin_start_point_10
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_10,
                        R.dimen.child_lungs_margin_start_point_10
                    )
                }
            }

            11 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_11,
                            R.dimen.man_lungs_margin_start_point_11
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_11,
                            R.dimen.woman_lungs_margin_start_point_11
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_11,
                        R.dimen.child_lungs_margin_start_point_11
                    )
                }
            }


            12 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_12,
                            R.dimen.man_lungs_margin_start_point_12
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_12,
                            R.dimen.woman_lungs_margin_start_point_12
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_12,
                        R.dimen.child_lungs_margin_start_point_12
                    )
                }
            }


            13 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_13,
                            R.dimen.man_lungs_margin_start_point_13
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_13,
                            R.dimen.woman_lungs_margin_start_point_13
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_13,
                        R.dimen.child_lungs_margin_start_point_13
                    )
                }
            }

            14 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_lungs_margin_top_point_14,
                            R.dimen.man_lungs_margin_start_point_14
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_lungs_margin_top_point_14,
                            R.dimen.woman_lungs_margin_start_point_14
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_lungs_margin_top_point_14,
                        R.dimen.child_lungs_margin_start_point_14
                    )
                }
            }

            else -> {
                // Ids outside 1 to 14 take the heart table's point-5 margins, not a lungs entry.
                // For example, a point numbered 15 is positioned at the heart point-5 spot.
                if (age >= 18) {
                    if (gender == "male") {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.man_heart_margin_top_point_5,
                            R.dimen.man_heart_margin_start_point_5
                        )
                    } else {
                        PointIdWithCoordinates(
                            pointId,
                            R.dimen.woman_heart_margin_top_point_5,
                            R.dimen.woman_heart_margin_start_point_5
                        )
                    }
                } else {
                    PointIdWithCoordinates(
                        pointId,
                        R.dimen.child_heart_margin_top_point_5,
                        R.dimen.child_heart_margin_start_point_5
                    )
                }
            }
        }

    }


    /**
     * Dispatches on the exam type id. Type 1 uses the per-point lungs images, type 2 the per-point
     * heart images, and type 8 a single standalone image. Callers treat a null result as "no
     * specific image" and apply their own fallback.
     */
    private fun getPointImage(examTypeId: Long, pointID: Int, age: Int, gender: String): Int? {
        return when (examTypeId) {
            1L -> {
                getLungsImage(pointID, gender, age)
            }

            2L -> {
                getHearthImage(pointID, gender, age)
            }

            // The point number is ignored here, so every point of a type-8 exam shows the same
            // image for the given age and gender.
            8L -> {
                getStandaloneImage(gender, age)
            }

            else -> {
                // Every other exam type id returns null. Both the recording-image fallback and the
                // auto-record stub fallback depend on this null.
                null
            }
        }
    }

    /**
     * Public and callable without an exam. It returns null for any point outside 1 to 5, using the
     * same age and gender split as the other lookups.
     */
    fun getHearthImage(pointID: Int, gender: String, age: Int): Int? {
        val fileDrawableId = when (pointID) {
            1 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_frontal_big_heart_1
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_1
                    }
                } else {
                    R.drawable.ic_child_frontal_big_heart_1
                }
            }

            2 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_frontal_big_heart_2
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_2
                    }
                } else {
                    R.drawable.ic_child_frontal_big_heart_2
                }
            }

            3 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_frontal_big_heart_3
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_3
                    }
                } else {
                    R.drawable.ic_child_frontal_big_heart_3
                }
            }

            4 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_frontal_big_heart_4
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_4
                    }
                } else {
                    R.drawable.ic_child_frontal_big_heart_4
                }
            }

            5 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_frontal_big_heart_5
                    } else {
                        R.drawable.ic_woman_frontal_points_big_heart_5
                    }
                } else {
                    R.drawable.ic_child_frontal_big_heart_5
                }
            }

            else -> {
                // A null here makes getPointImage return null, which triggers the caller's
                // fallback drawable.
                null
            }
        }
        return fileDrawableId
    }

    /**
     * Covers lungs points 1 to 14 for each of the three body variants. It is public, like the
     * heart lookup.
     */
    fun getLungsImage(pointID: Int, gender: String, age: Int): Int? {
        val fileDrawableId = when (pointID) {
            1 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_1
                    } else {
                        R.drawable.ic_woman_lungs_1
                    }
                } else {
                    R.drawable.ic_child_lungs_1
                }
            }

            2 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_2
                    } else {
                        R.drawable.ic_woman_lungs_2
                    }
                } else {
                    R.drawable.ic_child_lungs_2
                }
            }

            3 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_3
                    } else {
                        R.drawable.ic_woman_lungs_3
                    }
                } else {
                    R.drawable.ic_child_lungs_3
                }
            }

            4 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_4
                    } else {
                        R.drawable.ic_woman_lungs_4
                    }
                } else {
                    R.drawable.ic_child_lungs_4
                }
            }

            5 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_5
                    } else {
                        R.drawable.ic_woman_lungs_5
                    }
                } else {
                    R.drawable.ic_child_lungs_5
                }
            }

            6 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_6
                    } else {
                        R.drawable.ic_woman_lungs_6
                    }
                } else {
                    R.drawable.ic_child_lungs_6
                }
            }

            7 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_7
                    } else {
                        R.drawable.ic_woman_lungs_7
                    }
                } else {
                    R.drawable.ic_child_lungs_7
                }
            }

            8 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_8
                    } else {
                        R.drawable.ic_woman_lungs_8
                    }
                } else {
                    R.drawable.ic_child_lungs_8
                }
            }

            9 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_9
                    } else {
                        R.drawable.ic_woman_lungs_9
                    }
                } else {
                    R.drawable.ic_child_lungs_9
                }
            }

            10 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_10
                    } else {
                        R.drawable.ic_woman_lungs_10
                    }
                } else {
                    R.drawable.ic_child_lungs_10
                }
            }

            11 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_11
                    } else {
                        R.drawable.ic_woman_lungs_11
                    }
                } else {
                    R.drawable.ic_child_lungs_11
                }
            }

            12 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_12
                    } else {
                        R.drawable.ic_woman_lungs_12
                    }
                } else {
                    R.drawable.ic_child_lungs_12
                }
            }

            13 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_13
                    } else {
                        R.drawable.ic_woman_lungs_13
                    }
                } else {
                    R.drawable.ic_child_lungs_13
                }
            }

            14 -> {
                if (age >= 18) {
                    if (gender == "male") {
                        R.drawable.ic_man_lungs_14
                    } else {
                        R.drawable.ic_woman_lungs_14
                    }
                } else {
                    R.drawable.ic_child_lungs_14
                }
            }

            else -> {
                // Points outside 1 to 14, including the 0 used when there is no next point, give
                // null.
                null
            }
        }
        return fileDrawableId
    }

    /**
     * Never returns null, so the auto-record stub can use it as the last-resort image. Gender is
     * checked only for adults, and any value other than "male" selects the woman image.
     */
    fun getStandaloneImage(gender: String, age: Int): Int {
        return if (age >= 18) {
            when (gender) {
                "male" -> {
                    R.drawable.family_standalone_man
                }

                else -> {
                    R.drawable.family_standalone_woman
                }
            }
        } else {
            R.drawable.family_standalone_child
        }
    }


    /**
     * Returns the point's duration, or 9 when it is missing, and doubles it when
     * exam.isCancelAllowed() is true. For example, a null duration gives 9 or 18, and a duration
     * of 20 gives 20 or 40. getPoints multiplies the result by 1000.
     */
    private fun getPointDuration(exam: ExamTypesItem, pointsItem: PointsItem): Long {
        // Kotlin's elvis operator applies the default only when duration is null. A stored 0 stays
        // 0, so that point gets a zero duration.
        val baseTime = (pointsItem.duration ?: 9L)
        // The doubling happens before the caller's 1000 multiplier, so the two factors combine to
        // a 2000x scale of the stored value.
        val finalTime = if (exam.isCancelAllowed()) {
            baseTime * 2
        } else {
            baseTime
        }
        return finalTime
    }
}
