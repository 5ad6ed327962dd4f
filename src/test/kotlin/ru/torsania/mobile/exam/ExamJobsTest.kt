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

@RunWith(AppRunner::class)
class ExamJobsTest : ExamTest() {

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
            network(false)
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
}
