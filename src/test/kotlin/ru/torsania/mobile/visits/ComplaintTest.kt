/*
 * Robolectric tests of the complaint questionnaire against the server kept by VisitsBase.
 * openComplaints goes from the patient's visits to the question screen and waits for its three
 * groups. answer ticks a group, one of its questions and its free text. The tests then send the
 * review and check what the server stored: visits, questionnaireAnswers and the calls list. group
 * searches only the RecyclerView children currently attached, so a group must be laid out before
 * it can be found. visitOpenedMeanwhile points the app at a ClinicProxy so that a visit appears on
 * the server between the app's list request and its create.
 */
package ru.torsania.mobile.visits

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.MainActivity

@RunWith(AppRunner::class)
class ComplaintTest : VisitsBase() {

    private fun groups(v: View) = v.findViewById<RecyclerView>(R.id.question_recycler_view)!!
    /**
     * Matches on the group checkbox's text. first throws if no attached child has that title.
     */
    private fun group(v: View, title: String): View = groups(v).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<CheckBox>(R.id.cb_claim)!!.text == title }
    }

    /** From the patient's visits to the questionnaire screen (the "test" button). */
    private fun openComplaints(): ActivityScenario<MainActivity> = openPatient().also { s ->
        until { s.destination() == R.id.navigation_visits }
        s.root().findViewById<View>(R.id.home_start_test_button)!!.performClick()
        until { s.destination() == R.id.startFragment }
        // Waits until three groups are attached. The state text, adapter count against shown
        // children, is what a timeout reports.
        until(state = { groups(s.root()).let { "${it.adapter?.itemCount} groups, ${it.childCount} shown" } }) { groups(s.root()).childCount == 3 }
    }

    /** Ticks [question] in group [title] and types the group's free text. */
    private fun answer(v: View, title: String, question: String, text: String) {
        group(v, title).findViewById<CheckBox>(R.id.cb_claim)!!.performClick()
        // Ticking the group fills its question list; the questions can only be clicked once they
        // are attached.
        until { group(v, title).findViewById<RecyclerView>(R.id.rv_claim)!!.childCount > 0 }
        val rv = group(v, title).findViewById<RecyclerView>(R.id.rv_claim)!!
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CheckBox>(R.id.cb_claim_sub)!! }
            .first { it.text == question }.performClick()
        // The free text goes into the group's own field, after its question is ticked.
        group(v, title).findViewById<EditText>(R.id.et_claim)!!.setText(text)
    }

    /** Job: record complaints — ticks and free text per group, extra comment, review, a new visit, answers on the server, the doctor card. */
    @Test
    fun recordComplaints() {
        openComplaints().use { s ->
            val v = s.root()
            answer(v, "Дыхание", "Кашель", "сухой, ночью")
            answer(v, "ЛОР", "Боль в горле", "")
            until { v.findViewById<View>(R.id.btn_next)!!.isEnabled }
            v.findViewById<View>(R.id.btn_next)!!.performClick()

            until { s.destination() == R.id.navigation_climes_review }
            val r = s.root()
            val review = r.findViewById<TextView>(R.id.climes_review_text_view)!!.text.toString()
            // The review text is the failure message, so a mismatch shows what was actually
            // listed.
            assertTrue(review, listOf("Дыхание", "Кашель", "сухой, ночью", "ЛОР", "Боль в горле").all { review.contains(it) })
            // The padding is deliberate: the server must receive the comment trimmed.
            r.findViewById<EditText>(R.id.climes_review_edit_text)!!.setText("  Температура 37,5  ")
            r.findViewById<View>(R.id.btn_next)!!.performClick()

            val card = r.findViewById<View>(R.id.doctor_layout_id)!!
            until { card.isShown }
            // single also asserts that sending created exactly one visit.
            val visit = server.visits.single()
            assertEquals("OPEN", visit.get("status").asString)
            val saved = server.questionnaireAnswers.single()
            assertEquals(visit.get("id").asLong, saved.get("visitId").asLong)
            assertEquals("Температура 37,5", saved.get("extra").asString)
            val result = saved.getAsJsonObject("result")
            // Only the two ticked groups are stored, under their ids 2 and 3.
            assertEquals(setOf("2", "3"), result.keySet())
            // Inside a group, a question id maps to its text, "0" holds the free text and "10" the
            // group title. ЛОР had empty free text and so has no "0" key.
            assertEquals(mapOf("4" to "Кашель", "0" to "сухой, ночью", "10" to "Дыхание"),
                result.getAsJsonObject("2").entrySet().associate { it.key to it.value.asString })
            assertEquals(mapOf("7" to "Боль в горле", "10" to "ЛОР"),
                result.getAsJsonObject("3").entrySet().associate { it.key to it.value.asString })

            // Tapping the doctor card leads back to the visits.
            card.performClick()
            until { s.destination() == R.id.navigation_visits }
        }
    }

    /** Rules: "next" follows the ticked groups, disabled before any; an unticked group's answers stay out; the open visit is reused. */
    @Test
    fun selectionAndOpenVisit() {
        // An open visit exists before the questionnaire starts; its id is kept for comparison.
        val open = visit()
        openComplaints().use { s ->
            val v = s.root()
            val next = v.findViewById<View>(R.id.btn_next)!!
            assertFalse(next.isEnabled)
            answer(v, "ЛОР", "Боль в ухе", "справа")
            until { next.isEnabled }
            // Unticking the only ticked group disables next again.
            group(v, "ЛОР").findViewById<CheckBox>(R.id.cb_claim)!!.performClick()   // untick the group again
            until { !next.isEnabled }
            // The whitespace-only free text is not stored: the saved group below has no "0" key.
            answer(v, "Общее состояние", "Слабость", "  ")
            until { next.isEnabled }
            next.performClick()
            until { s.destination() == R.id.navigation_climes_review }
            s.root().findViewById<View>(R.id.btn_next)!!.performClick()
            until { s.root().findViewById<View>(R.id.doctor_layout_id)!!.isShown }
            val saved = server.questionnaireAnswers.single()
            assertEquals(open, saved.get("visitId").asLong)
            // No extra comment was typed, and the server receives an empty string.
            assertEquals("", saved.get("extra").asString)
            assertEquals(mapOf("1" to mapOf("1" to "Слабость", "10" to "Общее состояние")),
                saved.getAsJsonObject("result").entrySet().associate { (k, g) -> k to g.asJsonObject.entrySet().associate { it.key to it.value.asString } })
            // The app created no visit of its own; the single one is the open visit made earlier.
            assertEquals(1, server.visits.size)
            assertEquals(server.calls.toString(), 1, server.calls.count { it == "POST visit" })   // the clinic's, above
        }
    }

    /** Rule: a visit opened by the clinic between the app's list and create (409) — its message, nothing saved, back to the visits. */
    @Test
    fun visitOpenedMeanwhile() {
        var opened = false
        // The first time the app's GET of the visit list has been answered, the clinic opens a
        // visit. The flag keeps this to one visit.
        val proxy = ClinicProxy(server.url) { r -> if (!opened && r.method == "GET" && r.path!!.startsWith("/api/visit?")) { opened = true; visit() } }
        try {
            openComplaints().use { s ->
                app.userManager.setServerAddress(proxy.url)
                app.updateServicesLocation()
                answer(s.root(), "Дыхание", "Одышка", "")
                s.root().findViewById<View>(R.id.btn_next)!!.performClick()
                until { s.destination() == R.id.navigation_climes_review }
                val send = s.root().findViewById<View>(R.id.btn_next)!!
                send.performClick()
                until { ShadowDialog.getLatestDialog()?.isShowing == true }
                val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
                // Creating the visit was refused, and the server's message is shown in the dialog.
                assertEquals("An open visit already exists for this patient", shadowOf(dialog).message.toString())
                // Send stays enabled after the refusal, and no answers were saved.
                assertTrue(send.isEnabled)
                assertTrue(server.questionnaireAnswers.isEmpty())
                assertEquals(1, server.visits.size)
                dialog.clickButton(android.content.DialogInterface.BUTTON_POSITIVE)
                until { s.destination() == R.id.navigation_visits }
            }
        } finally {
            // The proxy is shut down even when an assertion fails.
            proxy.close()
        }
    }
}
