/*
 * Supplies exam-type data for exam-type selection. getData loads the catalogue through
 * App.instance.apiService. On failure it falls back to the hard-coded offlineData only when
 * App.instance.userManager reports anonymous patients, and otherwise yields null. getGroupsData
 * separately builds two fixed headers from string resources, each holding placeholder exam items
 * rather than server data. Both functions and the offlineData getter build new lists on every
 * call. The object keeps no state of its own beyond what App.instance holds.
 */
package ru.torsania.mobile.ui.examination_select_type.data

import android.content.Context
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamHeaderItem
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.exam2.ResponseExamType

/**
 * A stateless singleton whose results depend only on App.instance at call time and on the Context
 * passed in.
 */
object ProvisionDataSource {
    /**
     * Suspends on the network call. It returns the response body on success; on any failure it
     * returns offlineData when patients are anonymous and null otherwise.
     */
    suspend fun getData(): ResponseExamType? {
        return try {
            val response = App.instance.apiService.getProvision()
            // A successful response is returned as its body without further checks, so a null body
            // gives null here and offlineData is not tried.
            if (response.isSuccessful) {
                response.body()
            } else {
                // A response that arrives but is not successful gets the same anonymous-patients
                // fallback as the exception path below.
                if (App.instance.userManager.patientsAreAnonymous()) {
                    offlineData
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            // Any Exception raised during the call ends up here, and the fallback rule mirrors the
            // non-successful branch, so both kinds of failure are handled alike.
            if (App.instance.userManager.patientsAreAnonymous()) {
                offlineData
            } else {
                return null
            }
        }
    }

    /**
     * Builds two headers in a fixed order, connected devices first and manual input second, each
     * with its own item list. Labels come from string resources, so they follow the device locale.
     */
    fun getGroupsData(context: Context): ArrayList<ExamHeaderItem> {
        val deviceNameExam = context.getString(R.string.connected_devices)
        // The device entries use the negative ids -1 and -2, which cannot collide with the ids 1
        // to 9 of offlineData. The visible label is carried in description while title stays
        // empty, and connected is true for both.
        val exams1 = listOf(
            ExamTypesItem(
                -1L,
                multiPoint = false,
                maxPoints = 0,
                title = "",
                description = context.getString(R.string.phonendoscope),
                mediaType = MediaTypeEnum.AUDIO.toString(),
                connected = true,
                imageResource = R.drawable.examination_group_ausculation
            ),
            ExamTypesItem(
                -2L,
                multiPoint = false,
                maxPoints = 0,
                title = "",
                description = context.getString(R.string.otoscope),
                mediaType = MediaTypeEnum.VIDEO.toString(),
                connected = true,
                imageResource = R.drawable.examination_group_otoscope
            )
        )

        // The manual-input entry has no media type and needs no device, so it carries neither a
        // description nor a mediaType.
        val manualInputExam = context.getString(R.string.manual_input)
        // The single manual-input entry has id -3. Its connected flag is false, unlike the two
        // device entries above, and it reuses the pulse-oximeter group drawable.
        val exams2 = listOf(
            ExamTypesItem(
                -3L,
                multiPoint = false,
                maxPoints = 0,
                title = "",
                description = "",
                mediaType = null,
                connected = false,
                imageResource = R.drawable.examination_group_pulseoximeter
            )
        )

        // A fresh ArrayList is built on every call, so a caller may modify the returned headers
        // without affecting other calls.
        return arrayListOf(
            ExamHeaderItem(
                title = deviceNameExam,
                examTypeList = exams1
            ),
            ExamHeaderItem(
                title = manualInputExam,
                examTypeList = exams2
            )

        )
    }

    /**
     * This is a computed property, so every read rebuilds all nine entries and each caller gets an
     * independent ResponseExamType and list. Its titles are fixed Russian strings rather than
     * resources, so unlike getGroupsData they do not change with locale.
     */
    val offlineData: ResponseExamType get() {
        // Ids run from 1 to 9 in order. For the multi-point entries, maxPoints equals the number
        // of points listed: 14, 5, 2, 2 and 2 for ids 1, 2, 3, 4 and 6. Single-point entries set
        // maxPoints independently of their points list. Id 6 is the only entry with a null
        // mediaType and the only one setting dataType, to DOUBLE, and its two points hold SpO2 and
        // pulse values.
        val resultList = arrayListOf(
            ExamTypesItem(
                id = 1L,
                multiPoint = true,
                maxPoints = 14,
                title = "Аускультация легких",
                mediaType = MediaTypeEnum.AUDIO.toString(),
                description = "Аускультация легких",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Точка 1"),
                    PointsItem(pointNumber = 2, title = "Точка 2"),
                    PointsItem(pointNumber = 3, title = "Точка 3"),
                    PointsItem(pointNumber = 4, title = "Точка 4"),
                    PointsItem(pointNumber = 5, title = "Точка 5"),
                    PointsItem(pointNumber = 6, title = "Точка 6"),
                    PointsItem(pointNumber = 7, title = "Точка 7"),
                    PointsItem(pointNumber = 8, title = "Точка 8"),
                    PointsItem(pointNumber = 9, title = "Точка 9"),
                    PointsItem(pointNumber = 10, title = "Точка 10"),
                    PointsItem(pointNumber = 11, title = "Точка 11"),
                    PointsItem(pointNumber = 12, title = "Точка 12"),
                    PointsItem(pointNumber = 13, title = "Точка 13"),
                    PointsItem(pointNumber = 14, title = "Точка 14")
                )
            ),
            ExamTypesItem(
                id = 2,
                multiPoint = true,
                maxPoints = 5,
                title = "Аускультация сердца",
                mediaType = MediaTypeEnum.AUDIO.toString(),
                description = "Аускультация сердца",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Точка 1"),
                    PointsItem(pointNumber = 2, title = "Точка 2"),
                    PointsItem(pointNumber = 3, title = "Точка 3"),
                    PointsItem(pointNumber = 4, title = "Точка 4"),
                    PointsItem(pointNumber = 5, title = "Точка 5")
                )
            ),
            ExamTypesItem(
                id = 3,
                multiPoint = true,
                maxPoints = 2,
                title = "Обследование ушей",
                mediaType = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование ушей",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Левое ухо"),
                    PointsItem(pointNumber = 2, title = "Правое ухо")
                )
            ),
            ExamTypesItem(
                id = 4,
                multiPoint = true,
                maxPoints = 2,
                title = "Обследование ноздрей",
                mediaType = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование ноздрей",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Левая ноздря"),
                    PointsItem(pointNumber = 2, title = "Правая ноздря")
                )
            ),
            ExamTypesItem(
                id = 5,
                multiPoint = false,
                maxPoints = 0,
                title = "Обследование горла",
                mediaType = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование горла",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Фото / видео горла")
                )
            ),

            ExamTypesItem(
                id = 6,
                multiPoint = true,
                maxPoints = 2,
                title = "Пульс",
                mediaType = null,
                description = "Пульс",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "SpO2, %"),
                    PointsItem(pointNumber = 2, title = "Пульс")
                ),
                dataType = "DOUBLE"
            ),

            ExamTypesItem(
                id = 7,
                multiPoint = false,
                maxPoints = 2,
                title = "Обследование глаз",
                mediaType = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование глаз",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Правый глаз"),
                    PointsItem(pointNumber = 2, title = "Левый глаз")
                )
            ),

            ExamTypesItem(
                id = 8,
                multiPoint = false,
                maxPoints = 2,
                title = "Произвольная аускультация",
                mediaType = MediaTypeEnum.AUDIO.toString(),
                description = "Произвольная аускультация",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Точка 1")
                )
            ),

            ExamTypesItem(
                id = 9,
                multiPoint = false,
                maxPoints = 0,
                title = "Дерматоскопия",
                mediaType = MediaTypeEnum.VIDEO.toString(),
                description = "Дерматоскопия",
                status = "ACTIVE",
                points = arrayListOf(
                    PointsItem(pointNumber = 1, title = "Фото / видео кожи")
                )
            )
        )

        // The version is fixed at 1 for every call, so callers cannot tell this catalogue from a
        // server response by this field.
        return ResponseExamType(
            examTypes = resultList,
            version = 1
        )
    }

}
