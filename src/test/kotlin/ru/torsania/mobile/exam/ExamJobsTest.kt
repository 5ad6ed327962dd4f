package ru.torsania.mobile.exam

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import kotlinx.coroutines.runBlocking
import java.time.Duration
import ru.torsania.mobile.ui.examination_info.InfoFragment
import ru.torsania.mobile.model.exam2.ExamTypesItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.shadows.ShadowToast
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import ru.torsania.mobile.ui.examination_audio.model.ExaminationSetting

@RunWith(AppRunner::class)
class ExamJobsTest : OtoscopeTest() {

    /** Exam types come from the server's provision, less the group's hidden ones; an appointed exam opens its tutorial at once. */
    @Test
    fun chooseDeviceAndExam() {
        reseed { it.replace("\"hiddenExamTypes\": []", "\"hiddenExamTypes\": [4]") }
        loggedIn()
        launch().use { s ->
            openDeviceChoice(s)
            settle { devices().size == 3 }
            assertTrue(composeTexts().containsAll(listOf(str(R.string.connected_devices), str(R.string.manual_input))))
            devices()[1].click()   // the otoscope
            s.at(R.id.navigation_examination_select_exam)
            settle { "Обследование ушей" in composeTexts() }
            val titles = composeTexts()
            assertTrue(titles.containsAll(listOf("Обследование ушей", "Обследование горла", "Обследование глаз")))
            assertFalse("Обследование ноздрей" in titles)   // hidden by the group
            assertFalse("Аускультация сердца" in titles)    // another device's
            click("Обследование ушей")
            s.at(R.id.infoFragment)
            assertEquals(str(R.string.otoscope_turn_on), infoPageTitle(s))
        }
        appoint(2)
        launch().use { s ->
            openAppointedExam(s, "Аускультация сердца")
            s.at(R.id.infoFragment)   // through the device choice at once, to the heart exam's pages
            assertEquals(str(R.string.phonendoscope_turn_on), infoPageTitle(s))
            assertEquals(2L, s.fragment<InfoFragment>().requireArguments().let { (it.getSerializable("exam") as ExamTypesItem).id })
        }
    }

    /** Manual values: one per point → a local exam with its data rows → data-sent screen → uploaded by the queue. */
    @Test
    fun manualValues() {
        loggedIn()
        launch().use { s ->
            openDeviceChoice(s)
            settle { devices().size == 3 }
            devices()[2].click()   // manual input: one exam type, straight to its info pages
            s.at(R.id.infoFragment)
            clickView(s, R.id.info_page_skip_button)
            s.at(R.id.navigation_examination_text)
            val rows = s.activity().findViewById<RecyclerView>(R.id.rv_examination_text_points)!!
            settle { rows.childCount == 2 }
            rows.getChildAt(0).findViewById<EditText>(R.id.et_item_examination_text)!!.setText("97")
            rows.getChildAt(1).findViewById<EditText>(R.id.et_item_examination_text)!!.setText("72")
            clickView(s, R.id.btn_item_examination_text_send)
            s.at(R.id.navigation_exam_data_is_send)
            settle(20) { server.examData.size == 2 }
            val exam = server.exams.single()
            assertEquals(6L, exam.get("examTypeId").asLong)
            assertEquals(mapOf(1L to "97", 2L to "72"),
                server.examData.associate { it.get("pointNumber").asLong to it.get("data").asString })
        }
    }

    /** Data sent: offline the rows stay queued; the screen closes by itself after 5 s, to the device choice. */
    @Test
    fun dataSentClosesItself() {
        loggedIn()
        launch().use { s ->
            openDeviceChoice(s)
            settle { devices().size == 3 }
            setOnline(false)
            devices()[2].click()
            s.at(R.id.infoFragment)
            clickView(s, R.id.info_page_skip_button)
            s.at(R.id.navigation_examination_text)
            clickView(s, R.id.btn_item_examination_text_send)
            s.at(R.id.navigation_exam_data_is_send)
            assertEquals(1, runBlocking { ExaminationRepository.getExamCount() }.toInt())
            assertEquals(2, runBlocking { ExaminationDataRepository.getExamDataCount() }.toInt())
            main.idleFor(Duration.ofMillis(4500))
            assertEquals(R.id.navigation_exam_data_is_send, s.destination())
            main.idleFor(Duration.ofMillis(600))
            assertEquals(R.id.navigation_examination_select_device, s.destination())
            assertTrue(server.exams.isEmpty())
        }
    }

    /** Review: a recording per point selected, a comment → exam, exam-data, media and chunk rows queued → data-sent screen. */
    @Test
    fun reviewAndQueueResults() {
        reseed { it.replace("\"exam_points_skip_allowed\": true", "\"exam_points_skip_allowed\": false") }
        loggedIn()
        app.userManager.setExaminationSetting(ExaminationSetting(3, 5, 0, false))
        launch().use { s ->
            openVideo(s)
            settle { "Video image" in composeTexts() }
            recordClip(300)
            settle { click(str(R.string.next)); "Правое ухо" in composeTexts() }
            recordClip(300)
            click(str(R.string.btn_complete_examination))
            s.at(R.id.navigation_examination_result)
            setOnline(false)
            val review = s.fragment<ExaminationResultFragment>()
            settle { review.viewModel.pointsState.value.size == 2 }
            // the grid's edit icon of the second point opens the comment dialog, which hands the text back
            review.viewModel.addCommentClicked(null, 2)
            s.at(R.id.examination_add_comment)
            settle { nodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
            nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }.type("Серная пробка")
            click("Добавить")
            s.at(R.id.navigation_examination_result)
            settle { review.viewModel.pointsState.value[1].comments == "Серная пробка" }
            // a point without a selected recording can't be sent (the group doesn't allow skipping)
            review.viewModel.pointsState.value[1].filePathList.forEach { it.selected = false }
            click(str(R.string.send_selected_data))
            assertEquals(str(R.string.select_at_least_one_point), ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.navigation_examination_result, s.destination())
            review.viewModel.pointsState.value[1].filePathList.forEach { it.selected = true }
            pastTapGuard()
            click(str(R.string.send_selected_data))
            s.at(R.id.navigation_exam_data_is_send)
            runBlocking {
                assertEquals(1, ExaminationRepository.getExamCount().toInt())
                assertEquals(2, ExaminationDataRepository.getExamDataCount().toInt())
                val media = MediaRepository.listMedia()
                assertEquals(2, media.size)
                assertTrue(media.all { MediaChunksRepository.listMediaChunks(it.id!!).isNotEmpty() })
            }
        }
    }

    /** Device checks: Wi-Fi off stops the otoscope's pages; skipping the tutorial is remembered per exam type; the stethoscope's battery bands. */
    @Test
    fun tutorialAndDeviceChecks() {
        loggedIn()
        otoscopeInRange(wifiOn = false)
        launch().use { s ->
            openDeviceChoice(s)
            openOtoscopeExam(s)
            s.at(R.id.infoFragment)
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.wifi_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            confirmAlert()
            clickView(s, R.id.info_page_skip_button)
            assertEquals(setOf("3"), app.userManager.skippedTutorials)
            s.at(R.id.navigation_examination_video)   // the otoscope's battery is unknown: no question
            settle { "Video image" in composeTexts() }
        }
        headsetConnected(battery = 20)
        launch().use { s ->
            openDeviceChoice(s)
            openHeartExam(s)   // the stethoscope is connected: no pages, its battery decides
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.phonendoscope_battery_level_is_low_continue), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            confirmAlert()
            s.at(R.id.navigation_audio_exam_points)
        }
    }

    /** The recording settings dialog (from the stethoscope's screen): duration of at least 5 s, delay, auto-record → saved → handed back. */
    @Test
    fun recordingSettingsDialog() {
        loggedIn()
        headsetConnected(battery = 80)
        launch().use { s ->
            openDeviceChoice(s)
            openHeartExam(s)
            s.at(R.id.navigation_audio_exam_points)
            settle { "Settings icon" in composeTexts() }
            click("Settings icon")
            s.at(R.id.navigation_exam_settings)
            fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            settle { fields().isNotEmpty() }
            fields()[0].type("3")
            nodes().single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.click()   // auto-record on …
            settle { fields().size == 2 }                                                                     // … enables the delay
            fields()[1].type("7")
            click(str(R.string.save))
            s.at(R.id.navigation_audio_exam_points)
            assertEquals(1, s.navController().currentBackStackEntry!!.savedStateHandle.get<Int>("exam_settings_result"))
            val saved = app.userManager.getExaminationSetting(2)
            assertEquals(Triple(5, 7, true), Triple(saved.duration, saved.delay, saved.isAutoRecord))
        }
    }
}
