package ru.torsania.mobile.visits

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.navigation.findNavController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.ui.exam_result.DecisionData

/** A patient's examinations (group without visits, decisions required) and the decision dialog. */
@RunWith(AppRunner::class)
class ExaminationsTest : VisitsBase() {
    private val decided get() = app.getString(R.string.status_decision_needed)
    private val addDecision get() = app.getString(R.string.add_decision)

    @Before
    fun group() = groupFlags("visits_enabled" to false, "exam_decision_required" to true)

    private fun openDetails(beforeTap: () -> Unit) = run {
        openPatient(beforeTap = beforeTap).also { s -> until { s.destination() == R.id.navigation_patient_details_view } }
    }

    /** Job: local queued exams and server exams; tap → exam page; decision added to a local exam → stored and uploaded. */
    @Test
    fun patientExaminations() {
        val remote = pulseExam(values = true)
        openDetails { localExam() }.use { s ->
            val v = s.root()
            val notConfirmed = app.getString(R.string.exam_status_not_confirmed)
            until(state = { composeTexts(v) }) { composeTexts(v).containsAll(listOf(decided, notConfirmed, addDecision)) }
            val t = composeTexts(v)
            assertTrue(t.toString(), t.indexOf(decided) < t.indexOf(notConfirmed))   // local exams first
            assertEquals(2, t.count { it == "Пульс" })

            tap(v, notConfirmed)   // the server exam's card
            var started: Intent? = null
            until { s.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
            assertEquals("${server.url}/exam/$remote", started!!.dataString)

            tap(v, addDecision)
            until { s.destination() == R.id.navigation_exam_decision }
            val d = s.dialogView()
            until { composeNodes(d).any { it.config.contains(SemanticsActions.SetText) } }
            type(d, "Норма, контроль через неделю")
            until { composeTexts(d).containsAll(listOf("Норма, контроль через неделю", app.getString(R.string.send_data))) }
            tap(d, app.getString(R.string.send_data))
            until { s.destination() == R.id.navigation_patient_details_view }

            // the decision is stored (the group requires one before the exam may leave) and the queue
            // started: the exam, its values, its point comments and the decision reach the server, and the exam
            // leaves the local queue
            until(15, state = { server.exams }) { server.exams.any { it.get("id").asLong != remote && it.getAsJsonObject("profile").getAsJsonObject("data").has("comments") } }
            val sent = server.exams.single { it.get("id").asLong != remote }
            assertEquals(6, sent.get("examTypeId").asInt)
            assertEquals(listOf("97", "72"), server.examData.filter { it.get("examId").asLong == sent.get("id").asLong }.map { it.get("data").asString })
            val comments = sent.getAsJsonObject("profile").getAsJsonObject("data").get("comments").asString
            assertTrue(comments, comments.startsWith("ровный") && comments.endsWith("\nНорма, контроль через неделю"))
            assertEquals(0, runBlocking { ExaminationRepository.getExamCount() })
            until(state = { composeTexts(v) }) { !composeTexts(v).contains(decided) && composeTexts(v).count { it == notConfirmed } == 2 }
        }
    }

    /** Job: suggested decisions of the exam's type plus free text, handed back to the asking screen. */
    @Test
    fun examDecision() {
        var local = 0L
        openDetails { local = localExam() }.use { s ->
            val v = s.root()
            until(state = { composeTexts(v) }) { composeTexts(v).contains(addDecision) }
            tap(v, addDecision)
            until { s.destination() == R.id.navigation_exam_decision }
            val d = s.dialogView()
            until(state = { composeTexts(d) }) { composeTexts(d).contains("Заключение") }
            val t = composeTexts(d)
            assertTrue(t.toString(), t.contains("1. ровный"))                   // the point's comment
            assertFalse(t.toString(), t.contains("Аускультация") || t.contains("ЛОР осмотр"))   // other exam types' groups
            assertTrue(t.toString(), t.contains(app.getString(R.string.fill_later)))
            tap(d, "Заключение")
            until { composeTexts(d).contains("Норма") }
            tap(d, "Норма")
            until(state = { composeTexts(d) }) { composeTexts(d).contains("Заключение\nНорма") }
            type(d, "Заключение\nНорма\nконтроль через неделю")
            until { composeTexts(d).contains("Заключение\nНорма\nконтроль через неделю") }
            tap(d, app.getString(R.string.send_data))
            until { s.destination() == R.id.navigation_patient_details_view }
            var back: DecisionData? = null
            s.onActivity { back = it.findNavController(R.id.nav_host_fragment).currentBackStackEntry!!.savedStateHandle["exam_decision_result"] }
            assertEquals("Заключение\nНорма\nконтроль через неделю", back!!.decision)
            assertEquals(local, back!!.examId)
            assertEquals(6L, back!!.examTypeId)
        }
    }

    /** Rule: a starting decision (here empty, not null) is set once; what is typed over it stays. */
    @Test
    fun startingDecisionEdited() {
        openDetails { localExam(decision = "") }.use { s ->
            val v = s.root()
            until(state = { composeTexts(v) }) { composeTexts(v).contains(addDecision) }
            tap(v, addDecision)
            until { s.destination() == R.id.navigation_exam_decision }
            val d = s.dialogView()
            until { composeNodes(d).any { it.config.contains(SemanticsActions.SetText) } }
            type(d, "Норма")
            val typed = { composeTexts(d).containsAll(listOf("Норма", app.getString(R.string.send_data))) }
            until(state = { composeTexts(d) }, done = typed)
            holds(ok = typed)
        }
    }

    /** Rules: opened for details only (offline, the choice's first button), no new exam may start, also after a queue run ended. */
    @Test
    fun viewOnlyOffersNoNewExam() {
        openDetails { until { app.uploadQueue.queueStatus.value == QueueStatus.Finished }; setOnline(false) }.use { s ->
            val v = s.root()
            val start = app.getString(R.string.start_new_exam)
            until(state = { composeTexts(v) }) { composeTexts(v).contains(start) }
            holds { composeNodes(v).filter { start in it.texts() }.all { it.config.contains(SemanticsProperties.Disabled) } }
        }
    }

    /** Rules: closing the dialog or leaving the decision empty ("fill later") stores nothing, so the exam stays queued. */
    @Test
    fun noDecisionGiven() {
        openDetails { localExam() }.use { s ->
            val v = s.root()
            until(state = { composeTexts(v) }) { composeTexts(v).contains(addDecision) }
            tap(v, addDecision)
            until { s.destination() == R.id.navigation_exam_decision }
            var d = s.dialogView()
            until { composeTexts(d).contains(app.getString(R.string.fill_later)) }
            tap(d, app.getString(R.string.fill_later))
            until { s.destination() == R.id.navigation_patient_details_view }

            tap(v, addDecision)
            until { s.destination() == R.id.navigation_exam_decision }
            d = s.dialogView()
            until { composeNodes(d).any { it.config.contains(SemanticsActions.SetText) } }
            type(d, "Патология")
            until { composeTexts(d).contains("Патология") }
            tap(d, "Close icon")
            until { s.destination() == R.id.navigation_patient_details_view }

            holds { "POST exam" !in server.calls }
            assertEquals(listOf(null), runBlocking { ExaminationRepository.listExam() }.map { it.decision })
            assertTrue(composeTexts(v).contains(decided))
        }
    }

    /** Rules: a local exam already on the server shows once, as uploading; "new exam" leads to the device choice. */
    @Test
    fun localCopyOfServerExam() {
        val remote = pulseExam(values = false)
        openDetails {
            runBlocking { ExaminationRepository.updateExamId(localExam(decision = "Норма"), remote) }
        }.use { s ->
            val v = s.root()
            val uploading = app.getString(R.string.exam_status_uploading)
            until(state = { composeTexts(v) }) { composeTexts(v).contains(uploading) }
            val t = composeTexts(v)
            assertEquals(t.toString(), 1, t.count { it == "Пульс" })
            assertFalse(t.toString(), t.contains(app.getString(R.string.exam_status_open)) || t.contains(addDecision))
            val start = composeNodes(v).single { it.texts().contains(app.getString(R.string.start_new_exam)) && it.config.contains(SemanticsActions.OnClick) }
            assertFalse(start.config.contains(SemanticsProperties.Disabled))
            tap(v, app.getString(R.string.start_new_exam))
            until { s.destination() == R.id.navigation_examination_select_device }
        }
    }

    /** Rule: offline ("open for details"), the server's list can't be had: its error is shown, not the local exams alone. */
    @Test
    fun offlineList() {
        openDetails { localExam(); setOnline(false) }.use { s ->
            val v = s.root()
            val error = app.getString(R.string.error_code, "504")
            until(state = { composeTexts(v) }) { composeTexts(v).contains(error) }
            assertFalse(composeTexts(v).contains(decided))
        }
    }
}
