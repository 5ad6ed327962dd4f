/*
 * Checks the patient's visits screen with the KZ data location. The first test records an older
 * closed visit and a newer open one, plus a local exam waiting in the queue, then opens the
 * patient. It checks the newest-first order, the queue text, and chat and test being enabled by
 * the open visit. It then closes that visit and pushes a chat message, and waits for the reloaded
 * screen to show the badge, both visits closed and both buttons disabled. The second test checks
 * that an empty queue hides its panel, that an open exam opens its web page in KZ, and that the
 * patient-data row leads to the profile.
 */
package ru.torsania.mobile.visits

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.badge.BadgeDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class VisitsTest : VisitsBase() {

    /**
     * One list of texts per laid-out row, in display order.
     */
    private fun rows(v: View): List<List<String>> {
        val rv = v.findViewById<RecyclerView>(R.id.home_visits_recycler_view)!!
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    /** Job: a patient's visits (KZ) — newest first, queue counts, chat/test enabled by the open visit, badge on a live message. */
    @Test
    fun patientVisits() {
        // The flag is set first because groupFlags replaces the server; visits recorded earlier
        // would stay on the stopped one.
        groupFlags("exam_decision_required" to true)   // the local exam below waits for its decision
        val older = visit()
        server.closeVisit(older)
        // Waiting 1.1 s makes the two stamps differ, so the open visit must come first in the
        // list.
        Thread.sleep(1100)   // the server stamps visits by the second
        val open = visit()
        // localExam runs as beforeTap because it needs the local patient id the list stores.
        openPatient(kz = true, beforeTap = { localExam() }).use { s ->
            until { s.destination() == R.id.navigation_visits }
            val v = s.root()
            until(state = { rows(v) }) { rows(v).size >= 2 }
            val r = rows(v)
            assertTrue(r.toString(), r[0].contains(app.getString(R.string.visit_is_active)))
            assertTrue(r.toString(), r[1].contains(app.getString(R.string.visit_is_closed)))
            val queue = v.findViewById<TextView>(R.id.queue_info_status)!!
            // The expected text is built from the same string resource, so it follows the
            // resource's wording.
            until(state = { queue.text }) { queue.isShown && queue.text.toString() == app.getString(R.string.queue_status, 1, 2, 0) }
            // KZ: chat and test are enabled because a visit is open
            until { v.findViewById<View>(R.id.home_chat_button)!!.isEnabled }
            assertTrue(v.findViewById<View>(R.id.home_start_test_button)!!.isEnabled)

            // a chat message on the websocket reloads the screen: the visit the clinic has closed
            // meanwhile, chat and test now disabled, and the unread count on the chat button
            server.closeVisit(open)
            server.pushChat(501, "Визит завершён, пишите в чат")
            // Before the badge is attached the foreground is another drawable or null; as? then
            // gives null and the wait continues.
            val badge = { v.findViewById<FrameLayout>(R.id.home_chat_layout)!!.foreground as? BadgeDrawable }
            until(state = { badge()?.number }) { badge()?.isVisible == true && badge()!!.number == 2 }
            // Both rows must now read closed, since the clinic closed the open visit as well.
            until(state = { rows(v) }) { rows(v).take(2).all { it.contains(app.getString(R.string.visit_is_closed)) } }
            until { !v.findViewById<View>(R.id.home_chat_button)!!.isEnabled && !v.findViewById<View>(R.id.home_start_test_button)!!.isEnabled }
        }
    }

    /** KZ rules: empty queues hide the queue panel; the patient-data row opens the profile; an open exam opens its page. */
    @Test
    fun kzRules() {
        val visit = visit()
        // Nothing is recorded here, so no local exam is queued.
        val exam = rest("POST", "exam", """{"patientId":501,"examTypeId":9}""").get("id").asLong   // nothing recorded: open
        server.closeVisit(visit)
        openPatient(kz = true).use { s ->
            until { s.destination() == R.id.navigation_visits }
            val v = s.root()
            until { rows(v).size == 2 }
            // With no local exam the queues are empty, so the panel must end up hidden.
            until { !v.findViewById<View>(R.id.queue_info)!!.isShown }
            val rv = v.findViewById<RecyclerView>(R.id.home_visits_recycler_view)!!

            // With one visit, child 0 is that visit and child 1 is the patient-data row used
            // below.
            rv.getChildAt(0).performClick()
            until { s.destination() == R.id.navigation_visit_details }
            val list = s.root().findViewById<RecyclerView>(R.id.list)!!
            until { (0 until list.childCount).any { texts(list.getChildAt(it)).contains("Дерматоскопия") } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Дерматоскопия") }.performClick()
            var started: android.content.Intent? = null
            until { s.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
            // In KZ an open exam opens its web page, and the app stays on the details screen
            // instead of going to device choice.
            assertEquals("${server.url}/exam/$exam", started!!.dataString)
            assertEquals(R.id.navigation_visit_details, s.destination())
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            until { s.destination() == R.id.navigation_visits }
            val rows = s.root().findViewById<RecyclerView>(R.id.home_visits_recycler_view)!!
            // The list is laid out again after going back, so its rows are awaited before tapping.
            until { rows.childCount == 2 }
            // The patient-data row acts through its own button, not through a tap on the row.
            rows.getChildAt(1).findViewById<View>(R.id.button)!!.performClick()
            until { s.destination() == R.id.patient_edit_fragment }
        }
    }
}
