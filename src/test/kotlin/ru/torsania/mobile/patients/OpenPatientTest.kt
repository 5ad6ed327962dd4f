/*
 * Opens patients from the list when the group has visits turned off, so opening leads to patient
 * details instead of visits. A confirmed patient is checked against the registry and opened for
 * editing. An unconfirmed one gets a choice between view only and opening for examination, and the
 * latter works on a new local copy of the record. The navigation arguments patient and is_for_view
 * tell the cases apart.
 */
package ru.torsania.mobile.patients

import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

@RunWith(AppRunner::class)
class OpenPatientTest : PatientsBase() {
    /** Job: open a patient; group without visits → the patient's examinations; confirmed → registry check; else view-only / for-examination. */
    @Test
    fun openWithoutVisits() {
        // reseed rewrites the seed JSON text, turning visits_enabled off for this test.
        reseed { it.replace("\"visits_enabled\": true", "\"visits_enabled\": false") }
        openList { io { PatientRepository.createPatient("Гость", 0L, "male", "120302500217", "2020-01-01 10:00:00", null) } }.use { s ->
            waitFor { s.row("Петров Пётр Петрович") != null && s.row("Гость") != null }
            // Returns the ItemPatient argument and the is_for_view flag of the screen now shown.
            fun opened(): Pair<ItemPatient, Boolean> = s.current()!!.requireArguments().let { it.getSerializable("patient") as ItemPatient to it.getBoolean("is_for_view") }
            // Waiting for the guest row as well makes sure the list is filled again before the
            // next tap.
            fun back() { s.onActivity { it.onBackPressedDispatcher.onBackPressed() }; waitFor { s.destination() == R.id.navigation_patient_list && s.row("Гость") != null } }

            // Confirmed, online: the registry is asked, then "found, open?" → yes.
            s.onActivity { s.row("Петров Пётр Петрович")!!.performClick() }
            waitFor { dialogTexts().any { "Петров Пётр Петрович 900101300126" in it } }
            assertTrue("GET person/900101300126" in server.calls)
            s.onActivity { tapDialog(DialogInterface.BUTTON_POSITIVE) }
            waitFor { s.destination() == R.id.navigation_patient_details_view }
            // The confirmed patient 501 opens with is_for_view false.
            assertEquals(501L to false, opened().let { it.first.patientId to it.second })
            back()

            // Not confirmed: the choice. View-only…
            s.onActivity { s.row("Гость")!!.performClick() }
            waitFor { app.getString(R.string.choose_action) in dialogTexts() }
            // The positive button means view only, so the guest opens with is_for_view true.
            s.onActivity { tapDialog(DialogInterface.BUTTON_POSITIVE) }
            waitFor { s.destination() == R.id.navigation_patient_details_view }
            val guest = opened()
            assertEquals("120302500217" to true, guest.first.patient.profile!!.data!!.identityNumber to guest.second)
            back()

            // …or for examination, on a local copy of the record.
            s.onActivity { s.row("Гость")!!.performClick() }
            waitFor { app.getString(R.string.open_for_examination) in dialogTexts() }
            // The negative button opens for examination.
            s.onActivity { tapDialog(DialogInterface.BUTTON_NEGATIVE) }
            waitFor { s.destination() == R.id.navigation_patient_details_view }
            val copy = opened()
            assertEquals(false, copy.second)
            // A different patientLocalId and two local rows for the IIN show a new record was made
            // instead of the guest's being used.
            assertNotEquals(guest.first.patientLocalId, copy.first.patientLocalId)
            assertEquals(2, io { PatientRepository.searchByIdentityNumber("120302500217") }.size)
        }
    }
}
