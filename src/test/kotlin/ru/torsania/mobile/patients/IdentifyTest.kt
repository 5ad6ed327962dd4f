/*
 * Drives the patient list against the fake server to identify a person by IIN. Online, the search
 * fills the add card from the registry, and adding creates a server patient mirrored locally.
 * After `unvalidated()`, the same flow yields only a local record.
 */
package ru.torsania.mobile.patients

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.PatientRepository

@RunWith(AppRunner::class)
class IdentifyTest : PatientsBase() {
    /** Job: identify a person by a full IIN (KZ) → registry → add → anonymous patient created and opened; offline → local record. */
    @Test
    fun identifyByIinOnlineThenOffline() {
        openList(kz = true).use { s ->
            waitFor { "Петров Пётр Петрович" in s.titles() }
            // Local helpers: the search text is set inside `onActivity` so the `EditText` is
            // touched from the activity's thread.
            fun search(text: String) = s.onActivity { s.view<EditText>(R.id.search_edit_text).setText(text) }
            fun card() = s.view<View>(R.id.add_patient_container)
            fun cardName() = card().findViewById<TextView>(R.id.item_patient_fullname_text_view)!!.text.toString()

            search("850615400343")
            waitFor { card().isShown && cardName() == "Нурланова Айгерим Болатовна" }
            assertTrue("GET person/850615400343" in server.calls)
            s.onActivity { card().findViewById<View>(R.id.item_add_patient_button_add)!!.performClick() }
            waitFor { s.destination() == R.id.navigation_visits }
            // `single` fails on zero or duplicate matches, so exactly one server patient must
            // carry this identity number.
            val created = server.patients.single { it.getAsJsonObject("profile").getAsJsonObject("data").get("identityNumber")?.asString == "850615400343" }
            val data = created.getAsJsonObject("profile").getAsJsonObject("data")
            // The server profile gets the placeholder name "Anonymous", not the registry name
            // shown on the card.
            assertEquals(listOf("Anonymous", "1985-06-15", "female"), listOf("fullName", "birthDate", "gender").map { data.get(it).asString })
            val local = io { PatientRepository.searchByIdentityNumber("850615400343") }.single().patientEntry!!
            // The local entry is tied to the server patient through `remoteId`.
            assertEquals(created.get("id").asLong, local.remoteId)

            // Offline: no registry, a local unconfirmed record instead.
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { s.destination() == R.id.navigation_patient_list }
            unvalidated()
            val calls = server.calls.size
            search("120302500217")
            waitFor { card().isShown && cardName().trim() == app.getString(R.string.not_identified_user_name) }
            s.onActivity { card().findViewById<View>(R.id.item_add_patient_button_add)!!.performClick() }
            waitFor { s.destination() == R.id.navigation_visits }
            val offline = io { PatientRepository.searchByIdentityNumber("120302500217") }.single().patientEntry!!
            // A null `remoteId` means the record was never created on the server.
            assertNull(offline.remoteId)
            assertEquals(0L, offline.birthDate)   // no birth date given: stored as 0, not before 1970
            assertEquals(app.getString(R.string.not_identified_user_name), offline.name!!.trim())
            // Proves neither the registry lookup nor patient creation was attempted offline.
            assertTrue(server.calls.drop(calls).none { it.startsWith("GET person") || it == "POST patient" })
        }
    }
}
