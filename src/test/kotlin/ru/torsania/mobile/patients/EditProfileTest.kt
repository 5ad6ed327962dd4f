/*
 * Edits the seed patient's profile from the visits screen, filling every field and saving it to
 * the mock server. The first save is cut off by the fault hook, to check that the screen gives the
 * save back for a retry; the second goes through. The test then compares each posted profile field
 * with what was entered and follows the success dialog back to the list, where the renamed patient
 * must appear.
 */
package ru.torsania.mobile.patients

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class EditProfileTest : PatientsBase() {
    /** Job: edit the profile (name, date by picker, gender, chronic, allergy, anamnesis, height, weight) → server → home. */
    @Test
    fun editFromVisits() {
        openList().use { s ->
            waitFor { s.row("Петров Пётр Петрович") != null }
            s.onActivity { s.row("Петров Пётр Петрович")!!.performClick() }
            waitFor { dialogTexts().any { "900101300126" in it } }
            s.onActivity { tapDialog(DialogInterface.BUTTON_POSITIVE) }
            waitFor { s.destination() == R.id.navigation_visits }
            // Tapping the title on the visits screen opens the profile editor.
            s.onActivity { s.view<View>(R.id.main_title_text_view).performClick() }
            waitFor { s.destination() == R.id.patient_edit_fragment }

            fun field(id: Int) = s.view<TextInputLayout>(id).editText!!
            // The editor starts from the seed profile, with the date shown as dd.MM.yyyy and
            // gender shown as its label.
            assertEquals(listOf("Петров Пётр Петрович", "01.01.1990", "Мужской"),
                listOf(R.id.patient_full_name_layout, R.id.patient_birthday_layout, R.id.patient_gender_layout).map { field(it).text.toString() })
            s.onActivity {
                field(R.id.patient_full_name_layout).setText("Петров Пётр")
                field(R.id.patient_birthday_layout).performClick()
            }
            // Clicking the birthday field opens a DatePickerDialog rather than taking typed text.
            val picker = dialog() as DatePickerDialog
            s.onActivity {
                // DatePicker months count from zero, so month 2 is March and the field then reads
                // 05.03.2001.
                picker.updateDate(2001, 2, 5)
                picker.getButton(DialogInterface.BUTTON_POSITIVE)!!.performClick()
            }
            assertEquals("05.03.2001", field(R.id.patient_birthday_layout).text.toString())
            s.onActivity {
                pickGender(s.view(R.id.patient_gender_layout), 1)
                field(R.id.patient_chronic).setText("Астма")
                field(R.id.patient_allergy).setText("Пенициллин")
                field(R.id.patient_anamnesis).setText("Без особенностей")
                field(R.id.patient_height_layout).setText("170")
                field(R.id.patient_weight_layout).setText("65.5")
            }
            // A save cut off on the way gives the button back, for another try.
            server.fault = { r, _ -> if (r.method == "PUT") MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else null }
            val save = s.view<View>(R.id.add_patient_button_next)
            s.onActivity { save.performClick() }
            // The failed save shows a dialog and enables the save button again.
            waitFor { dialog() != null && save.isEnabled }
            // The hook is cleared before the retry so the second PUT gets a normal answer.
            server.fault = null
            s.onActivity { dialog()!!.dismiss(); save.performClick() }
            waitFor { app.getString(R.string.patient_was_updated) in dialogTexts() }
            val data = server.patients.single { it.get("id").asLong == 501L }.getAsJsonObject("profile").getAsJsonObject("data")
            // Height typed as 170 is posted as 170.0, so it passes through a floating-point
            // number; the date goes out as yyyy-MM-dd and gender index 1 as female.
            assertEquals(listOf("Петров Пётр", "2001-03-05", "female", "Астма", "Пенициллин", "Без особенностей", "170.0", "65.5"),
                listOf("fullName", "birthDate", "gender", "chronic", "allergy", "anamnesis", "height", "weight").map { data.get(it).asString })
            s.onActivity { tapDialog(DialogInterface.BUTTON_POSITIVE) }
            waitFor { s.destination() == R.id.navigation_patient_list && s.row("Петров Пётр") != null }
        }
    }
}
