/*
 * Robolectric tests of the patient list's rules, driven through the real screens from sign-in on.
 * Each test opens the list with openList, clicks and reads views inside onActivity on the main
 * thread, and polls with waitFor for anything that depends on the server, the database or
 * navigation. server.calls records each request as method and path, so a test can prove that a
 * registry lookup was or wasn't made. Server data and device state that the list reads at start
 * are set before openList, through reseed, post or its before block; network changes come after
 * the list is shown.
 */
package ru.torsania.mobile.patients

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.PatientRepository
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppRunner::class)
class PatientRulesTest : PatientsBase() {
    /**
     * The seeded patient's name; the search and anonymous-group tests show its IIN is
     * 900101300126, and its row appearing is the sign that the list has loaded.
     */
    private val petrov = "Петров Пётр Петрович"

    /**
     * KZ: the list works through IIN search (no add button); the add form asks for the IIN, and only one with a valid
     * checksum fills birth date (century from digit 7) and sex (odd = male); a new anonymous patient closes the form.
     * The list hides its add button in KZ, so the form is opened by that button's own handler.
     */
    @Test
    fun iinOnAddFormInKz() {
        openList(kz = true).use { s ->
            waitFor { s.row(petrov) != null }
            assertTrue(s.view<View>(R.id.search_edit_text).isShown)
            assertFalse(s.view<View>(R.id.add_patient_button).isShown)
            // performClick runs the listener even though the button isn't shown, which is how the
            // form is reached here.
            s.onActivity { s.view<View>(R.id.add_patient_button).performClick() }
            waitFor { s.destination() == R.id.navigation_add_patient }
            // iin and shown read the form's reaction right after onActivity returns, without
            // waitFor, so filling or clearing must be done within the same main-thread pass as
            // setText.
            fun field(id: Int) = s.view<TextInputLayout>(id).editText!!
            fun iin(v: String) = s.onActivity { field(R.id.add_patient_identity_layout).setText(v) }
            fun shown() = listOf(field(R.id.add_patient_birthdate_layout).text.toString(), field(R.id.patient_gender_layout).text.toString())
            assertTrue(s.view<View>(R.id.add_patient_identity_layout).isShown)

            iin("850615400344")                       // wrong check digit: nothing filled
            assertEquals(listOf("", ""), shown())
            iin("850615400343")
            assertEquals(listOf("15-06-1985", "Женский"), shown())
            iin("120302500217")                       // digit 7 = 5: born in the 2000s, male
            assertEquals(listOf("02-03-2012", "Мужской"), shown())
            iin("900101000127")                       // valid check digit, no century: both cleared
            assertEquals(listOf("", ""), shown())
            // A valid IIN again, so birth date and sex are filled when the form is sent; only the
            // name is typed by hand.
            iin("120302500217")
            s.onActivity {
                field(R.id.add_patient_first_name_layout).setText("Касымов Арман")
                s.view<View>(R.id.add_patient_button_next).performClick()
            }
            waitFor { s.destination() == R.id.navigation_patient_list }
            // The last patient body the server received: the date goes out as yyyy-MM-dd and the
            // sex as the word male, not as the form displays them.
            val data = server.patients.last().getAsJsonObject("profile").getAsJsonObject("data")
            assertEquals(listOf("Касымов Арман", "2012-03-02", "male", "120302500217"),
                listOf("fullName", "birthDate", "gender", "identityNumber").map { data.get(it).asString })
        }
    }

    /** The search box: a local match of a full IIN asks no registry; fewer than 12 digits or a person not in the registry → "not found". */
    @Test
    fun iinSearchRules() {
        openList(kz = true).use { s ->
            waitFor { s.row(petrov) != null }
            fun search(text: String) = s.onActivity { s.view<EditText>(R.id.search_edit_text).setText(text) }
            // Not found means the message shows while the add container stays hidden.
            fun notFound() = s.view<View>(R.id.no_patients_found_text).isShown && !s.view<View>(R.id.add_patient_container).isShown
            search("900101300126")
            waitFor { s.titles() == listOf(petrov) }
            search("85061540034")
            waitFor { notFound() }
            // Twelve digits unknown locally: the registry is asked and has no such person.
            search("111111111110")
            waitFor { "GET person/111111111110" in server.calls && notFound() }
            search("900101300126")                    // a match after "not found" hides that text again
            waitFor { s.titles() == listOf(petrov) }
            assertFalse(s.view<View>(R.id.no_patients_found_text).isShown)
            // Checked at the end, so it covers both searches of the local IIN and the eleven-digit
            // one.
            assertTrue(server.calls.none { it == "GET person/900101300126" || it == "GET person/85061540034" })
        }
    }

    /**
     * Opening: no IIN → straight in; a registry answer declined ("no") or a registry failure → the confirmation dialog;
     * offline even a confirmed patient gets the view/examination choice.
     */
    @Test
    fun openRoutes() {
        // A server-side patient whose IIN the registry has no person for, as the search test
        // shows.
        addOnServer("Неизвестный Пациент", "111111111110")
        // The patient without an IIN is written to the local database in before, so it is in the
        // list when the list first loads.
        openList { io { PatientRepository.createPatient("Без ИИН", 0L, "male", null, "2020-01-01 10:00:00", null) } }.use { s ->
            waitFor { listOf(petrov, "Без ИИН", "Неизвестный Пациент").all { s.row(it) != null } }
            // The confirmation dialog is a child of the current fragment, found by tag; it is null
            // once dismissed, which closeConfirm waits for.
            fun confirmDialog() = s.current()!!.childFragmentManager.findFragmentByTag("PatientConfirmDialogFragment") as DialogFragment?
            fun closeConfirm() { s.onActivity { confirmDialog()!!.requireView().findViewById<View>(R.id.img_close)!!.performClick() }; waitFor { confirmDialog() == null } }

            s.onActivity { s.row("Без ИИН")!!.performClick() }
            waitFor { s.destination() == R.id.navigation_visits }
            // Back to the list; waiting for the seeded row as well keeps the next click off rows
            // that aren't bound yet.
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { s.destination() == R.id.navigation_patient_list && s.row(petrov) != null }

            // The seeded patient has an IIN, so the registry's answer is shown in a dialog quoting
            // it; the negative button declines it, which leads to the confirmation dialog with the
            // patient's own name.
            s.onActivity { s.row(petrov)!!.performClick() }
            waitFor { dialogTexts().any { "900101300126" in it } }
            s.onActivity { tapDialog(DialogInterface.BUTTON_NEGATIVE) }
            waitFor { confirmDialog()?.view?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == petrov }
            closeConfirm()

            // With no person in the registry, the confirmation dialog shows the not-found text in
            // place of a name and hides its confirm button.
            s.onActivity { s.row("Неизвестный Пациент")!!.performClick() }
            waitFor { confirmDialog()?.view?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == app.getString(R.string.identity_not_found) }
            assertFalse(confirmDialog()!!.requireView().findViewById<View>(R.id.btn_confirm)!!.isShown)
            closeConfirm()
            s.moveToState(Lifecycle.State.STARTED)    // the registry failure doesn't reopen the dialog on resume
            s.moveToState(Lifecycle.State.RESUMED)
            waitFor { s.destination() == R.id.navigation_patient_list }
            assertNull(confirmDialog())

            setOnline(false)
            // Only calls made after this point are checked, so the earlier registry lookups don't
            // count.
            val calls = server.calls.size
            s.onActivity { s.row(petrov)!!.performClick() }
            waitFor { app.getString(R.string.choose_action) in dialogTexts() }
            assertTrue(server.calls.drop(calls).none { it.startsWith("GET person") })
        }
    }

    /** A server patient with a visit but no creation date is listed with the others (its date falls back to none). */
    @Test
    fun patientWithoutCreationDateIsListed() {
        // The pattern includes the trailing comma so the remaining JSON stays valid, and it must
        // match the seed text exactly to remove anything.
        reseed { it.replace("\"createdAt\": \"2024-01-15 09:00:00\",", "") }
        post("visit", """{"patientId":501}""")
        openList().use { s -> waitFor { s.row(petrov) != null } }
    }

    /** A chat message arriving over the websocket reloads the list from the server; with a pull's load answered at once, the new patient is stored once. */
    @Test
    fun socketMessageReloadsList() {
        openList().use { s ->
            waitFor { s.row(petrov) != null && server.authenticatedSockets > 0 }
            addOnServer("Касымов Арман Ерланович", "120302500217")
            // The pull's load and the message's reach the server before either is answered.
            val loads = CountDownLatch(2)
            // Each GET of the patient collection counts the latch down and waits up to 10 s for
            // the other: the first load holds at a count of 1 until the second brings it to 0,
            // then both are answered together; returning null lets the normal response through.
            server.fault = { r, _ -> if (r.method == "GET" && r.requestUrl!!.encodedPath.endsWith("/patient")) { loads.countDown(); loads.await(10, TimeUnit.SECONDS) }; null }
            s.onActivity { pull(s.view(R.id.home_visit_swipe_to_refresh_layout)) }
            server.pushChat(501, "Как самочувствие?")
            waitFor { loads.count == 0L && s.row("Касымов Арман Ерланович") != null }
            // No signal tells when both answers have been written, so a fixed two seconds is
            // waited after the row appears.
            val stored = System.currentTimeMillis() + 2000   // both answers are stored by then
            waitFor { System.currentTimeMillis() > stored }
            // Both overlapping loads returned the new patient; a second insert would make this 2.
            assertEquals(1, io { PatientRepository.searchByIdentityNumber("120302500217") }.size)
            assertEquals(listOf("Касымов Арман Ерланович", petrov), s.titles())
        }
    }

    /** Below 1 GiB free the list warns; below 500 MiB it says recording is impossible. */
    @Test
    fun lowDiskDialogs() {
        // Set in before so the check made when the list first opens sees it: 600 shl 20 =
        // 629,145,600 bytes, above 500 MiB but below 1 GiB.
        openList { disk(600L shl 20) }.use { s ->
            waitFor { app.getString(R.string.low_disk_space_text) in dialogTexts() }
            // 400 MiB is below the critical bound; the STARTED/RESUMED round trip makes the list
            // check again on resume.
            disk(400L shl 20)
            s.moveToState(Lifecycle.State.STARTED)
            s.moveToState(Lifecycle.State.RESUMED)
            waitFor { app.getString(R.string.low_disk_space_critical_text) in dialogTexts() }
        }
    }

    /** Adding needs the server: with the network not validated the call is answered from the cache (504) and the form says so. */
    @Test
    fun addFormOfflineShowsFailure() {
        openList().use { s ->
            waitFor { s.row(petrov) != null }
            s.onActivity { s.view<View>(R.id.add_patient_button).performClick() }
            waitFor { s.destination() == R.id.navigation_add_patient }
            s.onActivity {
                s.view<TextInputLayout>(R.id.add_patient_first_name_layout).editText!!.setText("Иванов Иван")
                typeDate(s.view(R.id.add_patient_birthdate_input), "15031988")
                pickGender(s.view(R.id.patient_gender_layout), 0)
            }
            // The network is made unvalidated only after the form is filled, so it affects the
            // create call alone.
            unvalidated()
            s.onActivity { s.view<View>(R.id.add_patient_button_next).performClick() }
            waitFor { app.getString(R.string.patient_create_failure, "504") in dialogTexts() }
            assertFalse("POST patient" in server.calls)
            assertFalse(s.view<View>(R.id.layout_patient_was_created).isShown)
            assertTrue(io { PatientRepository.searchByIdentityNumber("") }.none { it.patientEntry!!.name == "Иванов Иван" })
        }
    }

    /** Permissions missing (a first start): the list sends the user to the permission screen. */
    @Test
    fun missingPermissionsOpenPermissionScreen() {
        openList(grant = false).use { s ->
            var from: Int? = null
            // The back-stack entry below the permission screen is the list, showing that the list
            // was reached first and navigated on.
            s.onActivity { from = androidx.navigation.Navigation.findNavController(it, R.id.nav_host_fragment).previousBackStackEntry?.destination?.id }
            assertEquals(R.id.navigation_patient_list, from)
        }
    }

    /** A group whose patients are anonymous lists them by IIN, not by name. */
    @Test
    fun anonymousGroupListsByIin() {
        reseed { it.replace("\"patients_are_anonymous\": false", "\"patients_are_anonymous\": true") }
        openList().use { s ->
            waitFor { s.titles() == listOf("900101300126") }
        }
    }
}
