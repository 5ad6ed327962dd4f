package ru.torsania.mobile.exam

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.widget.EditText
import androidx.compose.ui.geometry.Size
import kotlin.math.roundToInt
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
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.model.exam2.ExamTypesItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.shadows.ShadowToast
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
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
            val review = reviewTwoClips(s)
            setOnline(false)
            // on the 320 dp wide screen each card's four icons show whole
            val px = (24 * app.resources.displayMetrics.density).roundToInt().toFloat()
            cardIcons().forEach { assertEquals(Size(px, px), it.boundsInWindow.size) }
            cardIcons()[0].tap(s)   // play: the first point's clip in the player
            s.at(R.id.navigation_video_player)
            click("Close image")
            s.at(R.id.navigation_examination_result)
            // the second card's comment icon opens the comment dialog, which hands the text back
            settle { cardIcons().size == 8 }
            cardIcons()[6].tap(s)
            s.at(R.id.examination_add_comment)
            settle { nodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
            nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }.type("Серная пробка")
            click("Добавить")
            s.at(R.id.navigation_examination_result)
            settle { review.viewModel.pointsState.value[1].comments == "Серная пробка" }
            // a point without a selected recording can't be sent (the group doesn't allow skipping)
            settle { cardIcons().size == 8 }
            cardIcons()[5].tap(s)
            assertFalse(review.viewModel.pointsState.value[1].filePathList.any { it.selected })
            click(str(R.string.send_selected_data))
            assertEquals(str(R.string.select_at_least_one_point), ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.navigation_examination_result, s.destination())
            cardIcons()[5].tap(s)
            // an exam that can't be queued (its type without an id) is told, stays on the review and queues nothing
            val args = review.requireArguments()
            review.viewModel.sendData(args.getSerializable("patient") as ItemPatient, (args.getSerializable("exam_type_item") as ExamTypesItem).copy(id = null))
            settle { ShadowToast.getTextOfLatestToast() == str(R.string.upload_data_error) }
            assertEquals(R.id.navigation_examination_result, s.destination())
            assertEquals(0, runBlocking { ExaminationRepository.getExamCount() }.toInt())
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

    /** The stethoscope's pages, it being off: forward to the connect page, whose button checks Bluetooth; switched on during the minute, the page moves on, and the tutorial leads to the exam. */
    @Test
    fun stethoscopePagesLeadToTheExam() {
        loggedIn()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        launch().use { s ->
            openDeviceChoice(s)
            openHeartExam(s)
            s.at(R.id.infoFragment)
            clickView(s, R.id.item_info_forward)   // "switch it on" → headphones
            clickView(s, R.id.item_info_forward)   // → connect, which checks at once
            assertEquals(str(R.string.phonendoscope_connect), infoPageTitle(s))
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            confirmAlert()
            clickView(s, R.id.action_button)
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.bt_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            confirmAlert()

            val (headset, stethoscope) = headsetConnected(battery = 80, connected = false)
            clickView(s, R.id.action_button)
            settle { shown(s, R.id.info_page_progress) != null }
            shadowOf(headset).addConnectedDevice(stethoscope)
            app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, stethoscope).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
            settle { infoPageTitle(s) == str(R.string.phonendoscope_connected) }
            repeat(3) { clickView(s, R.id.item_info_forward) }   // → keep silent → bare skin → don't move
            clickView(s, R.id.info_page_next_button)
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
