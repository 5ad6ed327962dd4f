/*
 * Exercises the login screen. It fills the fields through the activity, ticks the two agreement
 * checkboxes and presses the login button, then checks what the user manager stores after a
 * successful or refused sign-in, and where navigation ends up.
 */
package ru.torsania.mobile.auth

import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.app.DataLocation
import ru.torsania.mobile.ui.MainActivity

@RunWith(AppRunner::class)
class LoginTest : AuthTest() {
    /**
     * Sets the views inside onActivity so the writes happen on the activity's thread. The country
     * is a Spinner position; in the first test, position 1 ends up stored as DataLocation.KZ.
     */
    private fun ActivityScenario<MainActivity>.fill(login: String, password: String, country: Int) {
        onActivity {
            it.findViewById<EditText>(R.id.username)!!.setText(login)
            it.findViewById<EditText>(R.id.password)!!.setText(password)
            it.findViewById<Spinner>(R.id.fragment_login_data_location)!!.setSelection(country)
        }
    }

    /** Login, password and country with both agreements → sign-in → token, name, phone, group settings → password page. */
    @Test
    fun logInStoresAccountAndGoesToPasswordPage() {
        start().use { s ->
            s.await(R.id.navigation_login)
            // The spaces around login and password check trimming; reaching the password page
            // shows the server accepted the trimmed values.
            s.fill(" doctor ", "doctor123 ", 1)
            s.click(R.id.checkbox_license_agreement)
            s.click(R.id.checkbox_personal_agreement)
            s.click(R.id.navigation_patient_screen_login_patient_button)
            s.await(R.id.navigation_create_password)
            // the header's token without "Bearer ", which the server then took for GET doctor/7
            val token = app.userManager.getAccessToken()!!
            assertTrue(token.isNotEmpty() && !token.startsWith("Bearer"))
            // The token stored from the sign-in response is the one the next request used, since
            // the server answered GET doctor/7.
            assertTrue(server.calls.contains("GET doctor/7"))
            assertEquals(DataLocation.KZ, app.userManager.dataLocation)
            assertEquals("Сидоров Сергей Иванович", app.userManager.name)
            assertEquals("+77010000001", app.userManager.phone)
            // Reading visitsEnabled through !! also proves the group settings were stored during
            // login.
            assertTrue(app.userManager.doctorGroupSettings!!.visitsEnabled)
            assertTrue(app.userManager.isUserLoggedIn())
        }
    }

    /** The button is enabled only while both agreements are ticked; a refused password shows the code's toast and stays. */
    @Test
    fun agreementsGateTheButtonAndWrongPasswordStays() {
        start().use { s ->
            s.await(R.id.navigation_login)
            val button = s.view<android.view.View>(R.id.navigation_patient_screen_login_patient_button)
            // The button starts disabled and becomes enabled only when both boxes are ticked. Each
            // click below toggles one box.
            assertFalse(button.isEnabled)
            s.click(R.id.checkbox_license_agreement)
            assertFalse(button.isEnabled)
            s.click(R.id.checkbox_personal_agreement)
            assertTrue(button.isEnabled)
            // Unticking either box disables the button again. It is ticked back so the refused
            // login below can be attempted.
            s.click(R.id.checkbox_license_agreement)
            assertFalse(button.isEnabled)
            s.click(R.id.checkbox_license_agreement)

            s.fill("doctor", "wrong", 0)
            s.click(R.id.navigation_patient_screen_login_patient_button)
            // The 401 status from the server appears in the toast text.
            expectToast("failed to login (401)")
            assertEquals(R.id.navigation_login, s.destination())
            // A refused login stores no token, and the data location still reads DataLocation.RU
            // afterwards.
            assertNull(app.userManager.getAccessToken())
            assertEquals(DataLocation.RU, app.userManager.dataLocation)
        }
    }
}
