/*
 * Runs the visit details screen from start to end. It records a visit with diagnosis,
 * recommendation and complaints, plus one fully filled pulse exam and one exam with no data,
 * through the server's REST. It then opens patient 501 through the real screens and taps the first
 * visit. On the details screen it checks the rows shown and follows three taps: the empty exam
 * goes to device choice and then preparation, the filled exam opens its web page, and the chat row
 * opens the chat.
 */
package ru.torsania.mobile.visits

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.model.visit.Exam
import androidx.navigation.findNavController

@RunWith(AppRunner::class)
class VisitDetailsTest : VisitsBase() {

    /**
     * The !! makes a details view without R.id.list fail here at once.
     */
    private fun list(v: View) = v.findViewById<RecyclerView>(R.id.list)!!
    /**
     * Only children the RecyclerView has laid out are searched, so a row scrolled off screen is
     * not found; the tall screen from VisitsBase keeps the whole list laid out. Matching is by
     * substring, and the first match wins.
     */
    private fun row(v: View, text: String): View = list(v).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.contains(text) } }
            ?: throw AssertionError("no row '$text' in ${texts(rv)}")
    }

    /** Job: visit details — date, diagnosis and recommendations, complaints, exam rows (open → device choice, closed → exam page), view in chat. */
    @Test
    fun visitDetails() {
        visit(diagnosis = "ОРВИ, лёгкое течение", assignment = "Обильное питьё", claims = "Кашель, слабость")
        val closed = pulseExam(values = true)
        val open = rest("POST", "exam", """{"patientId":501,"examTypeId":9}""").get("id").asLong   // nothing recorded yet
        openPatient().use { s ->
            until { s.destination() == R.id.navigation_visits }
            // A lambda, so each call looks the view up again from the current root instead of
            // holding one instance.
            val rv = { s.root().findViewById<RecyclerView>(R.id.home_visits_recycler_view)!! }
            until { rv().findViewHolderForAdapterPosition(0) != null }
            rv().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            until { s.destination() == R.id.navigation_visit_details }
            val v = s.root()
            // Reading before at least seven children exist would check a partly filled list.
            until { list(v).childCount >= 7 }
            val all = texts(list(v))
            // The expected date comes from the server's startDate through the app's own formatter.
            // single() also fails the test if more than one visit exists.
            val date = server.visits.single().get("startDate").asString
            val shown = ru.torsania.mobile.utils.dateUtils.MyDateUtils.longDateToExamDate(date)
            assertTrue(all.toString(), all.any { it.trim() == app.getString(R.string.title_inspection_date) + " " + shown })
            assertTrue(all.toString(), all.containsAll(listOf("ОРВИ, лёгкое течение", "Обильное питьё", app.getString(R.string.title_complaint) + " Кашель, слабость")))
            // The exam with every point filled shows as not confirmed; the one with no data shows
            // as open.
            assertTrue(all.toString(), texts(row(v, "Пульс")).contains(app.getString(R.string.exam_status_not_confirmed)))
            assertTrue(all.toString(), texts(row(v, "Дерматоскопия")).contains(app.getString(R.string.exam_status_open)))

            row(v, "Дерматоскопия").performClick()
            // the device choice goes straight on to the appointed exam's preparation
            until(state = { s.current() }) { s.destination() == R.id.infoFragment }
            // The Exam passed on must be the empty one recorded above; its id is compared as a
            // string.
            assertEquals(open.toString(), (s.current()!!.requireArguments().getSerializable("appointed_exam") as Exam).id)
            s.onActivity { a ->
                val nav = a.findNavController(R.id.nav_host_fragment)
                // Device choice must sit directly under the preparation screen. The non-inclusive
                // pop then returns to the details screen and keeps it.
                assertEquals(R.id.navigation_examination_select_device, nav.previousBackStackEntry?.destination?.id)
                nav.popBackStack(R.id.navigation_visit_details, false)
            }
            until { s.destination() == R.id.navigation_visit_details }

            row(s.root(), "Пульс").performClick()
            var started: Intent? = null
            // nextStartedActivity hands each started intent out once, so it is polled on the main
            // thread until one appears.
            until { s.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
            assertEquals(Intent.ACTION_VIEW, started!!.action)
            assertEquals("${server.url}/exam/$closed", started!!.dataString)

            // The chat row acts through its item_button, not through a tap on the row.
            row(s.root(), "Посмотреть в чате").findViewById<View>(R.id.item_button)!!.performClick()
            until { s.destination() == R.id.navigation_chat }
        }
    }
}
