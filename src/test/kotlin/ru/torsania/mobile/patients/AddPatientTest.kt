/*
 * Exercises the add-patient form opened from the patient list: its validation order, the date
 * mask, the gender picker and the two exits after a successful create. Validation is checked one
 * field at a time. Each tap on next must stop at the first empty or invalid field and leave the
 * server untouched. Only a valid form posts the patient, stores it locally with the server id and
 * shows the created panel, from which next opens the new profile and skip returns to the list.
 */
package ru.torsania.mobile.patients

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

@RunWith(AppRunner::class)
class AddPatientTest : PatientsBase() {
    /** Job: add a patient by form (RU): refused fields, masked date, gender → server → stored → next / skip. */
    @Test
    fun addByForm() {
        openList().use { s ->
            waitFor { s.titles().isNotEmpty() }
            assertTrue(s.view<View>(R.id.add_patient_button).isShown)
            s.onActivity { s.view<View>(R.id.add_patient_button).performClick() }
            waitFor { s.destination() == R.id.navigation_add_patient }
            // Without kz the identity field is hidden, so this form adds a patient by name, birth
            // date and gender only.
            assertFalse(s.view<View>(R.id.add_patient_identity_layout).isShown)
            fun layout(id: Int) = s.view<TextInputLayout>(id)
            fun create() = s.onActivity { s.view<View>(R.id.add_patient_button_next).performClick() }
            val empty = app.getString(R.string.field_is_empty)

            // Each create() on an incomplete form reports only the first missing field, so the
            // fields are filled one by one in the order the form checks them: name, birth date,
            // gender.
            create()
            assertEquals(empty, layout(R.id.add_patient_first_name_layout).error)
            s.onActivity { layout(R.id.add_patient_first_name_layout).editText!!.setText("Иванов Иван Иванович") }
            create()
            assertEquals(empty, layout(R.id.add_patient_birthdate_layout).error)
            // typeDate feeds raw digits; 01011900 counts as filled, so it passes the empty check
            // and is refused as a birth date only once every field is present.
            typeDate(s.view(R.id.add_patient_birthdate_input), "01011900")
            create()
            assertEquals(empty, layout(R.id.patient_gender_layout).error)
            pickGender(s.view(R.id.patient_gender_layout), 1)
            create()
            assertEquals(app.getString(R.string.invalid_birthdate), layout(R.id.add_patient_birthdate_layout).error)
            // Server calls are recorded as "METHOD path" strings; no POST patient means no refused
            // form reached the server.
            assertFalse("POST patient" in server.calls)

            typeDate(s.view(R.id.add_patient_birthdate_input), "15031988")
            // The mask turns the digits 15031988 into 15-03-1988 on screen, while the posted
            // profile carries 1988-03-15, as the assertion on the server data shows.
            assertEquals("15-03-1988", s.view<EditText>(R.id.add_patient_birthdate_input).text.toString())
            create()
            waitFor { s.view<View>(R.id.layout_patient_was_created).isShown }
            val data = server.patients.last().getAsJsonObject("profile").getAsJsonObject("data")
            // Gender index 1 in the picker is posted as female.
            assertEquals(listOf("Иванов Иван Иванович", "1988-03-15", "female"), listOf("fullName", "birthDate", "gender").map { data.get(it).asString })
            // Searching with an empty identity number lists the local patients here, and the new
            // one is then picked by name.
            val local = io { PatientRepository.searchByIdentityNumber("") }.map { it.patientEntry!! }.single { it.name == "Иванов Иван Иванович" }
            assertEquals(server.patients.last().get("id").asLong, local.remoteId)

            // "Next" opens the new patient's profile; "skip" (not anonymous) goes back to the list.
            s.onActivity { s.view<View>(R.id.add_patient_next).performClick() }
            waitFor { s.destination() == R.id.patient_edit_fragment }
            assertEquals(local.remoteId, (s.current()!!.requireArguments().getSerializable("patient") as ItemPatient).patientId)
            // Going back from the profile lands on the add screen with the created panel still
            // showing, so skip is tested from that same state.
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { s.destination() == R.id.navigation_add_patient && s.view<View>(R.id.layout_patient_was_created).isShown }
            s.onActivity { s.view<View>(R.id.add_patient_skip).performClick() }
            waitFor { s.destination() == R.id.navigation_patient_list && "Иванов Иван Иванович" in s.titles() }
        }
    }
}
