/*
 * Covers the app password screens: creation with a repeat, unlock, the first-patient redirect
 * after either, the forgot-password local logout, and the change from settings. State is arranged
 * beforehand with prepare, the user manager, the database or a replaced server. Results are
 * checked through toasts, shown texts, the password manager, stored preferences and the calls the
 * server records.
 */
package ru.torsania.mobile.auth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.app.DataLocation
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.stubs.server.Seed
import ru.torsania.mobile.stubs.server.StandInServer
import ru.torsania.mobile.ui.home_patient_list.ItemPatient
import ru.torsania.mobile.ui.MainActivity

@RunWith(AppRunner::class)
class PasswordTest : AuthTest() {
    /**
     * Needs the app to open on the enter-password screen, which a saved password (prepare with a
     * password) produces.
     */
    private fun ActivityScenario<MainActivity>.unlock(pin: String) {
        await(R.id.navigation_enter_password)
        typePin(R.id.piv_enter_password, pin)
    }

    /** Create: entered twice, must match → stored encrypted → first run (the seed's only patient has a gender). */
    @Test
    fun createPasswordTwiceStoresItEncryptedAndOpensFirstRun() {
        prepare(password = null)
        start().use { s ->
            s.await(R.id.navigation_create_password)
            s.typePin(R.id.piv_create_password, "1234")
            assertTrue("Повторите код-пароль" in shownTexts(s))
            // A mismatched repeat is refused with a toast and nothing is saved. The first entry is
            // kept, since one more matching entry then finishes creation.
            s.typePin(R.id.piv_create_password, "1243")
            assertEquals("Код-пароли не совпадают", toast())
            assertFalse(app.passwordManager.isCreated())
            s.typePin(R.id.piv_create_password, "1234")
            s.await(R.id.navigation_firstrun)
            // checkPassword succeeds for the entered PIN, even though the preferences file never
            // holds it readable.
            assertTrue(app.passwordManager.checkPassword("1234"))
            // the file holds the key sets (hex, where "1234" can turn up by chance) and the encrypted entry, nothing in plain text
            val raw = app.getSharedPreferences("my_pass.txt", Context.MODE_PRIVATE).all
            assertTrue(raw.isNotEmpty() && raw.none { (k, v) -> "user.pass" in k || !k.startsWith("__androidx_security_crypto") && "1234" in v.toString() })
        }
    }

    /** Unlock: a wrong password shows the error and stays; the right one → group settings refreshed → patient list. */
    @Test
    fun unlockChecksGroupSettingsAndOpensPatientList() {
        prepare(password = "1234")
        // The settings are stored with visitsEnabled = false, so reading true after unlock proves
        // they were fetched again.
        app.userManager.setDoctorGroupSettings(DoctorGroupSettings(visitsEnabled = false))
        start().use { s ->
            s.unlock("0000")
            assertEquals("Неверный код-пароль", toast())
            assertEquals(R.id.navigation_enter_password, s.destination())
            // A wrong PIN does not reach the network; GET user is sent only after the correct one.
            assertFalse(server.calls.contains("GET user"))
            s.typePin(R.id.piv_enter_password, "1234")
            s.await(R.id.navigation_patient_list)
            assertTrue(server.calls.containsAll(listOf("GET user", "GET doctor/7")))
            assertTrue(app.userManager.doctorGroupSettings!!.visitsEnabled)
        }
    }

    /** The first-patient rule of both password screens: the only patient without a gender opens its profile, first open. */
    @Test
    fun onlyPatientWithoutGenderOpensProfile() {
        // The shared server is replaced by one whose seed lacks the patient's gender. The app is
        // given its URL, then updateServicesLocation re-points the app's services at it.
        server.shutdown()
        // Removing the gender key together with its trailing comma keeps the seed JSON valid.
        server = StandInServer(Seed.JSON.replace("\"gender\": \"male\",", "")).also { it.start() }
        app.userManager.setServerAddress(server.url)
        app.updateServicesLocation()
        prepare(password = null)
        start().use { s ->
            s.await(R.id.navigation_create_password)
            s.typePin(R.id.piv_create_password, "1234")
            s.typePin(R.id.piv_create_password, "1234")
            s.await(R.id.patient_edit_fragment)
        }
        // A second start, now with the saved password, covers the unlock screen's copy of the same
        // rule.
        start().use { s ->
            s.unlock("1234")
            s.await(R.id.patient_edit_fragment)
            var args: Bundle? = null
            s.onActivity { args = s.current()!!.arguments }
            // The profile opens as a first open for patient 501, the seed patient's id, which
            // ChatAppTest uses too.
            assertTrue(args!!.getBoolean("isFirstOpen"))
            assertEquals(501L, (args!!.getSerializable("patient") as ItemPatient).patientId)
        }
    }

    /** Forgot password (a shown text button, left of "0") → confirm → local logout (token, flags, settings, region, password, tables) → MainActivity anew → login. */
    @Test
    fun forgotPasswordLogsOutLocally() {
        prepare(password = "1234")
        app.userManager.dataLocation = DataLocation.KZ
        app.userManager.isPatientDataSubmitted = true
        // A patient row is inserted so that the check after logout shows the tables were cleared.
        runBlocking { app.db.patient().insert(PatientEntry(gender = "male", name = "Петров")) }
        start().use { s ->
            s.await(R.id.navigation_enter_password)
            val forgot = s.view<TextView>(R.id.btn_password_input_forgot)
            // The button must be really laid out, not just present: shown, with a non-zero size.
            assertTrue(forgot.isShown && forgot.width > 0 && forgot.height > 0)
            assertEquals(app.getString(R.string.forgot_password), forgot.text.toString())
            s.click(R.id.btn_password_input_forgot)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // settle polls until the logout has emptied the token and removed the password.
            settle { app.userManager.getAccessToken() == "" && !app.passwordManager.isCreated() }
            // The activity finishes and starts a fresh MainActivity, which the next started intent
            // confirms.
            settle { var f = false; s.onActivity { f = it.isFinishing }; f }
            var next: Intent? = null
            s.onActivity { next = shadowOf(it).nextStartedActivity }
            assertEquals(MainActivity::class.java.name, next!!.component!!.className)
            assertFalse(app.userManager.isUserLoggedIn())
            assertNull(app.userManager.doctorGroupSettings)
            assertNull(app.userManager.dataLocation)
            assertFalse(app.userManager.isPatientDataSubmitted)
            assertTrue(runBlocking { app.db.patient().listPatients() }.isEmpty())
            // No sign-out request reaches the server; the logout is local only.
            assertFalse(server.calls.any { it.startsWith("POST auth/sign-out") })
        }
        // A new start after the logout lands on the login screen.
        start().use { it.await(R.id.navigation_login) }
    }

    /** Settings → change password: a wrong old one and a mismatched repeat are refused; old, new, repeat → saved. */
    @Test
    fun changePasswordFromSettings() {
        prepare(password = "1234")
        start().use { s ->
            s.unlock("1234")
            s.await(R.id.navigation_patient_list)
            s.click(R.id.main_settings_image_view)
            s.await(R.id.navigation_settings)
            s.clickText("Сменить код-пароль")
            s.await(R.id.navigation_password_change)
            assertTrue("Введите текущий код-пароль" in shownTexts(s))
            // Every step types into piv_password_change; the prompt text tells which step the view
            // is on.
            s.typePin(R.id.piv_password_change, "0000")
            assertEquals("Неверный код-пароль", toast())
            assertTrue("Введите текущий код-пароль" in shownTexts(s))
            s.typePin(R.id.piv_password_change, "1234")
            assertTrue("Введите новый код-пароль" in shownTexts(s))
            s.typePin(R.id.piv_password_change, "5678")
            assertTrue("Повторите новый код-пароль" in shownTexts(s))
            // A mismatched repeat shows the same wrong-password toast and keeps the old password.
            s.typePin(R.id.piv_password_change, "5679")
            assertEquals("Неверный код-пароль", toast())
            assertTrue(app.passwordManager.checkPassword("1234"))
            // The view stays on the repeat step after the mismatch, so one matching entry saves
            // the new password.
            s.typePin(R.id.piv_password_change, "5678")
            s.await(R.id.navigation_settings)
            assertEquals("password is saved", toast())
            assertTrue(app.passwordManager.checkPassword("5678"))
        }
    }
}
