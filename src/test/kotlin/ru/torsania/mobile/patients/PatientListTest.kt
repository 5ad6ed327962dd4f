/*
 * Checks the kz patient list as a whole. Server patients are stored locally next to a guest
 * recorded offline, and pull-to-refresh picks up a patient added on the server. The test also
 * covers the per-row badges for pending uploads and confirmation, the examination types stored by
 * the list's view model, IIN prefix search and the offline banner. The guest is seeded with one
 * exam of two data points, so its pending count has a known value of 2.
 */
package ru.torsania.mobile.patients

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationTypeRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.PatientRepository

@RunWith(AppRunner::class)
class PatientListTest : PatientsBase() {
    private val petrov = "Петров Пётр Петрович"
    private val guest = "Гость Без Имени"

    /** The offline banner: the screen's own message line (the add-patient card holds one under the same id). */
    private fun banner(s: androidx.test.core.app.ActivityScenario<ru.torsania.mobile.ui.MainActivity>): TextView {
        // Only the direct children of the swipe layout's parent are searched, so the card's
        // message line, which sits elsewhere in the tree, is not matched.
        val list = s.view<View>(R.id.home_visit_swipe_to_refresh_layout).parent as android.view.ViewGroup
        // single() fails the test unless exactly one child beside the list has the message id.
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.id == R.id.patient_list_error_message } as TextView
    }

    /** Job: the list (server list stored locally, not-uploaded counts, offline banner), pull to refresh, IIN search (KZ). */
    @Test
    fun listRefreshSearchOffline() {
        // A patient recorded offline earlier (not confirmed), with two points not uploaded yet.
        openList(kz = true) {
            io {
                val id = PatientRepository.createPatient(guest, 0L, "male", "120302500217", "2020-01-01 10:00:00", null)
                val exam = ExaminationRepository.insertExam(id, 6, "01.01.2024 10:00")
                ExaminationDataRepository.insertExamData("97", "01.01.2024 10:00", 1, 0, exam, null, null)
                // Two data points on one exam; the guest's row later shows 2 as its pending count.
                ExaminationDataRepository.insertExamData("70", "01.01.2024 10:00", 2, 0, exam, null, null)
            }
        }.use { s ->
            // The server's list is stored locally (the first refresh may still show the local rows only).
            waitFor { io { PatientRepository.searchByIdentityNumber("900101300126") }.singleOrNull()?.patientEntry?.remoteId == 501L && guest in s.titles() }
            // The clinic adds a patient; pulling the list down fetches it.
            addOnServer("Касымов Арман Ерланович", "120302500218")
            // GET patient calls are counted before the pull, so the assertion below needs a fetch
            // caused by the pull itself.
            val before = server.calls.count { it == "GET patient" }
            s.onActivity { pull(s.view<SwipeRefreshLayout>(R.id.home_visit_swipe_to_refresh_layout)) }
            // Compared as a set because row order is not part of the check.
            waitFor { s.titles().toSet() == setOf(petrov, guest, "Касымов Арман Ерланович") }
            assertTrue(server.calls.count { it == "GET patient" } > before)
            // The refresh spinner must have stopped once the list updated.
            assertFalse(s.view<SwipeRefreshLayout>(R.id.home_visit_swipe_to_refresh_layout).isRefreshing)
            fun shown(title: String, id: Int) = s.row(title)!!.findViewById<View>(id)!!.visibility == View.VISIBLE
            assertEquals("2", s.row(guest)!!.findViewById<TextView>(R.id.txtUploadStatus)!!.text.toString())
            // The unconfirmed guest with pending points shows the count, the not-confirmed label
            // and the confirm button; the seed patient shows none of them.
            assertTrue(shown(guest, R.id.txtUploadStatus) && shown(guest, R.id.txt_user_not_confirmed) && shown(guest, R.id.button_confirm))
            assertFalse(shown(petrov, R.id.txtUploadStatus) || shown(petrov, R.id.txt_user_not_confirmed) || shown(petrov, R.id.button_confirm))
            assertFalse(banner(s).isShown)
            // The list's view model also stored the server's examination types.
            waitFor { io { ExaminationTypeRepository.getLocalExamTypeItems().first() }.mapNotNull { it.id }.sorted() == (1L..9L).toList() }

            // IIN prefix search.
            s.onActivity { s.view<EditText>(R.id.search_edit_text).setText("1203025002") }
            // 1203025002 is a prefix of both the guest's and the new patient's IIN, so both match;
            // 9001 then matches the seed patient only.
            waitFor { s.titles().toSet() == setOf(guest, "Касымов Арман Ерланович") }
            s.onActivity { s.view<EditText>(R.id.search_edit_text).setText("9001") }
            waitFor { s.titles() == listOf(petrov) }
            s.onActivity { s.view<EditText>(R.id.search_edit_text).setText("") }
            // Clearing the search brings back all three rows.
            waitFor { s.titles().size == 3 }

            // The network stays up but is no longer validated: the banner shows, nothing can be confirmed.
            unvalidated()
            // Once the network is no longer validated, the guest's confirm button is hidden and
            // the banner shows the no_internet_connection text.
            waitFor { !shown(guest, R.id.button_confirm) }
            assertTrue(banner(s).isShown)
            assertEquals(app.getString(R.string.no_internet_connection), banner(s).text.toString())
        }
    }
}
