/*
 * Walks from the patient list into a patient's chat and opens the doctor details screen by tapping
 * the avatar on a received message. It checks that the doctor is loaded from the server, that skip
 * returns to the chat, and that chat with doctor reopens the chat for the same patient.
 */
package ru.torsania.mobile.patients

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class DoctorDetailsTest : PatientsBase() {
    /** Job: doctor details from the chat (the doctor's avatar): the doctor's name, "chat with doctor", "skip". */
    @Test
    fun doctorFromChat() {
        openList().use { s ->
            waitFor { s.row("Петров Пётр Петрович") != null }
            s.onActivity { s.row("Петров Пётр Петрович")!!.performClick() }
            // Opening a confirmed patient first shows a dialog containing the IIN; its positive
            // button leads to the visits screen.
            waitFor { dialogTexts().any { "900101300126" in it } }
            s.onActivity { tapDialog(DialogInterface.BUTTON_POSITIVE) }
            waitFor { s.destination() == R.id.navigation_visits }
            s.onActivity { s.view<View>(R.id.home_chat_button).performClick() }
            // The wait also needs the avatar view, which exists only once a received message is
            // shown.
            waitFor { s.destination() == R.id.navigation_chat && s.view<View?>(R.id.item_message_received_profile_image_view) != null }
            s.onActivity { s.view<View>(R.id.item_message_received_profile_image_view).performClick() }
            waitFor { s.destination() == R.id.navigation_doctor_details }
            waitFor { s.view<TextView>(R.id.doctor_name_text_view).text.toString() == "Сидоров Сергей Иванович" }
            // The recorded call shows the doctor's details came from GET doctor/7.
            assertEquals(true, "GET doctor/7" in server.calls)

            // The skip button on this screen shares its id with the one on the add-patient screen.
            s.onActivity { s.view<View>(R.id.add_patient_skip).performClick() }
            waitFor { s.destination() == R.id.navigation_chat }
            s.onActivity { s.view<View>(R.id.item_message_received_profile_image_view).performClick() }
            waitFor { s.destination() == R.id.navigation_doctor_details }
            s.onActivity { s.view<View>(R.id.button_chat_with_doctor).performClick() }
            waitFor { s.destination() == R.id.navigation_chat }
            // The patient argument is still 501, so the chat reopened for the same patient.
            assertEquals(501L, (s.current()!!.requireArguments().getSerializable("patient") as ru.torsania.mobile.ui.home_patient_list.ItemPatient).patientId)
        }
    }
}
