package ru.torsania.mobile.ui.examination_select_type.data

import android.content.Context
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.model.exam2.ExamHeaderItem
import ru.torsania.mobile.model.exam2.ExamTypesItem
import ru.torsania.mobile.model.exam2.MediaTypeEnum
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.model.exam2.ResponseExamType

object ProvisionDataSource {
    /**
     * Returns the server's exam types when the response succeeds. A successful response can still
     * yield null if its body is empty.
     */
    suspend fun getData(): ResponseExamType? {
        return try {
            val response = App.instance.apiService.getProvision()
            if (response.isSuccessful) {
                response.body()
            } else {
                // An unsuccessful response falls back to the built-in catalogue only when patients
                // are anonymous; otherwise the caller gets null and must handle it.
                if (App.instance.userManager.patientsAreAnonymous()) {
                    getOfflineData()
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            // Any exception, including network failure, is treated the same way as an unsuccessful
            // response: built-in catalogue for anonymous patients, null for everyone else.
            if (App.instance.userManager.patientsAreAnonymous()) {
                getOfflineData()
            } else {
                return null
            }
        }
    }

    /**
     * Builds the two fixed groups shown on the selection screen: connected devices (phonendoscope,
     * otoscope) and manual input. The negative ids keep these entries apart from the positive ids
     * used by the offline catalogue.
     */
    fun getGroupsData(context: Context): ArrayList<ExamHeaderItem> {
        val deviceNameExam = context.getString(R.string.connected_devices)
        val exams1 = listOf(
            ExamTypesItem(
                -1L,
                canRecord = false,
                recordTime = 0,
                title = "",
                description = context.getString(R.string.phonendoscope),
                resName = MediaTypeEnum.AUDIO.toString(),
                needDevice = true,
                image = R.drawable.examination_group_ausculation
            ),
            ExamTypesItem(
                -2L,
                canRecord = false,
                recordTime = 0,
                title = "",
                description = context.getString(R.string.otoscope),
                resName = MediaTypeEnum.VIDEO.toString(),
                needDevice = true,
                image = R.drawable.examination_group_otoscope
            )
        )

        // The manual-input entry has no media type and needs no device, so it carries neither a
        // description nor a resName.
        val manualInputExam = context.getString(R.string.manual_input)
        val exams2 = listOf(
            ExamTypesItem(
                -3L,
                canRecord = false,
                recordTime = 0,
                title = "",
                description = "",
                resName = null,
                needDevice = false,
                image = R.drawable.examination_group_pulseoximeter
            )
        )

        return arrayListOf(
            ExamHeaderItem(
                title = deviceNameExam,
                examinations = exams1
            ),
            ExamHeaderItem(
                title = manualInputExam,
                examinations = exams2
            )

        )
    }

    /**
     * Built-in catalogue used when the server cannot be reached or refuses the request. Ids 1 to 9
     * are unique, and each exampleList is numbered from 1 in recording order.
     */
    fun getOfflineData(): ResponseExamType {
        val resultList = arrayListOf(
            ExamTypesItem(
                id = 1L,
                canRecord = true,
                recordTime = 14,
                title = "Аускультация легких",
                resName = MediaTypeEnum.AUDIO.toString(),
                description = "Аускультация легких",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Точка 1"),
                    PointsItem(orderNumber = 2, position = "Точка 2"),
                    PointsItem(orderNumber = 3, position = "Точка 3"),
                    PointsItem(orderNumber = 4, position = "Точка 4"),
                    PointsItem(orderNumber = 5, position = "Точка 5"),
                    PointsItem(orderNumber = 6, position = "Точка 6"),
                    PointsItem(orderNumber = 7, position = "Точка 7"),
                    PointsItem(orderNumber = 8, position = "Точка 8"),
                    PointsItem(orderNumber = 9, position = "Точка 9"),
                    PointsItem(orderNumber = 10, position = "Точка 10"),
                    PointsItem(orderNumber = 11, position = "Точка 11"),
                    PointsItem(orderNumber = 12, position = "Точка 12"),
                    PointsItem(orderNumber = 13, position = "Точка 13"),
                    PointsItem(orderNumber = 14, position = "Точка 14")
                )
            ),
            ExamTypesItem(
                id = 2,
                canRecord = true,
                recordTime = 5,
                title = "Аускультация сердца",
                resName = MediaTypeEnum.AUDIO.toString(),
                description = "Аускультация сердца",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Точка 1"),
                    PointsItem(orderNumber = 2, position = "Точка 2"),
                    PointsItem(orderNumber = 3, position = "Точка 3"),
                    PointsItem(orderNumber = 4, position = "Точка 4"),
                    PointsItem(orderNumber = 5, position = "Точка 5")
                )
            ),
            ExamTypesItem(
                id = 3,
                canRecord = true,
                recordTime = 2,
                title = "Обследование ушей",
                resName = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование ушей",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Левое ухо"),
                    PointsItem(orderNumber = 2, position = "Правое ухо")
                )
            ),
            ExamTypesItem(
                id = 4,
                canRecord = true,
                recordTime = 2,
                title = "Обследование ноздрей",
                resName = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование ноздрей",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Левая ноздря"),
                    PointsItem(orderNumber = 2, position = "Правая ноздря")
                )
            ),
            ExamTypesItem(
                id = 5,
                canRecord = false,
                recordTime = 0,
                title = "Обследование горла",
                resName = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование горла",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Фото / видео горла")
                )
            ),

            ExamTypesItem(
                id = 6,
                canRecord = true,
                recordTime = 2,
                title = "Пульс",
                resName = null,
                description = "Пульс",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "SpO2, %"),
                    PointsItem(orderNumber = 2, position = "Пульс")
                ),
                cameraType = "DOUBLE"
            ),

            ExamTypesItem(
                id = 7,
                canRecord = false,
                recordTime = 2,
                title = "Обследование глаз",
                resName = MediaTypeEnum.VIDEO.toString(),
                description = "Обследование глаз",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Правый глаз"),
                    PointsItem(orderNumber = 2, position = "Левый глаз")
                )
            ),

            ExamTypesItem(
                id = 8,
                canRecord = false,
                recordTime = 2,
                title = "Произвольная аускультация",
                resName = MediaTypeEnum.AUDIO.toString(),
                description = "Произвольная аускультация",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(id = 59L, orderNumber = 1, position = "Точка 1")
                )
            ),

            ExamTypesItem(
                id = 9,
                canRecord = false,
                recordTime = 0,
                title = "Дерматоскопия",
                resName = MediaTypeEnum.VIDEO.toString(),
                description = "Дерматоскопия",
                displayStatus = "ACTIVE",
                sendWithBroadcast = true,
                exampleList = arrayListOf(
                    PointsItem(orderNumber = 1, position = "Фото / видео кожи")
                )
            )
        )

        // The result is fixed at 1 for every call, so callers cannot tell this catalogue from a
        // server response by this field.
        return ResponseExamType(
            examTypeList = resultList,
            result = 1
        )
    }

}
