/*
 * Checks the confirm flow for patients recorded offline without a server id, in the kz setup where
 * patients are matched by IIN. Confirming either creates the patient on the server and stores its
 * id locally, or merges the offline record and its examinations into a confirmed local patient of
 * the same IIN. Either way the upload queue in WorkManager gets new work. The tests steer the mock
 * server through server.fault, a hook that can hold or fail chosen requests and returns null to
 * let a request through.
 */
package ru.torsania.mobile.patients

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.api.UploadQueue
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.PatientRepository
import java.util.concurrent.CountDownLatch

@RunWith(AppRunner::class)
class ConfirmPatientTest : PatientsBase() {
    /**
     * IDs of WorkManager jobs tagged with the upload queue's process tag, kept as a set so a
     * confirm can be judged by the IDs it adds.
     */
    private fun works() = app.workManager.getWorkInfosByTag(UploadQueue.PROCESS_TAG).get().map { it.id }.toSet()

    /** Job: confirm unconfirmed patients by IIN → registry → added on the server, or merged into the local patient of that IIN; then queued. */
    @Test
    fun confirmAddsOrMerges() {
        // Filled in by the setup block passed to openList, then read after the merge to check the
        // exam moved intact.
        var offlineExam = 0L
        openList(kz = true) {
            io {
                PatientRepository.createPatient("Гость А", 0L, "", "850615400343", "2020-01-01 10:00:00", null)
                val b = PatientRepository.createPatient("Гость Б", 0L, "", "900101300126", "2020-01-01 10:00:00", null)
                // The second guest gets an offline exam with one data point "97", which must
                // follow the merge to the seed patient and later reach the server.
                offlineExam = ExaminationRepository.insertExam(b, 6, "01.01.2024 10:00")
                ru.torsania.mobile.repository.ExaminationDataRepository.insertExamData("97", "01.01.2024 10:00", 1, 0, offlineExam, null, null)
            }
        }.use { s ->
            fun confirm(title: String, person: String) {
                waitFor { s.row(title)?.findViewById<View>(R.id.button_confirm)?.isShown == true }
                s.onActivity { s.row(title)!!.findViewById<View>(R.id.button_confirm)!!.performClick() }
                // The dialog is looked up by tag on the current fragment's child manager on every
                // call, since it opens and closes; null means it has closed.
                fun dialog() = s.current()!!.childFragmentManager.findFragmentByTag("PatientConfirmDialogFragment") as DialogFragment?
                waitFor { dialog()?.view?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == person }
                // Work queued before the tap is noted, so the wait below needs work that this
                // confirm added.
                val queued = works()
                s.onActivity { dialog()!!.requireView().findViewById<View>(R.id.btn_confirm)!!.performClick() }
                // Both conditions are needed: the dialog closing alone could also follow a refused
                // create.
                waitFor { dialog() == null && (works() - queued).isNotEmpty() }
            }
            fun local(iin: String) = io { PatientRepository.searchByIdentityNumber(iin) }

            // No other patient of this IIN: added on the server, the local row gets its id.
            confirm("Гость А", "Нурланова Айгерим Болатовна")
            val added = server.patients.single { it.getAsJsonObject("profile").getAsJsonObject("data").get("identityNumber")?.asString == "850615400343" }
            // The local row for this IIN now holds the server id of the created patient.
            assertEquals(added.get("id").asLong, local("850615400343").single().patientEntry!!.remoteId)
            // The locally stored birth date, formatted by MyDateUtils.birthDate, must read
            // 1985-06-15.
            assertEquals("1985-06-15", ru.torsania.mobile.utils.dateUtils.MyDateUtils.birthDate(java.util.Date(local("850615400343").single().patientEntry!!.birthDate)))

            // The seed's patient of this IIN is already here (confirmed): the offline record is merged into it.
            // The queue woken then is held at its exam until the merge is looked at here.
            val held = CountDownLatch(1)
            // Any request whose path ends in /exam blocks on the latch, so the woken queue cannot
            // upload until the local merge has been checked below.
            server.fault = { r, _ -> if (r.requestUrl!!.encodedPath.endsWith("/exam")) held.await(); null }
            confirm("Гость Б", "Петров Пётр Петрович")
            val rows = local("900101300126")
            // Only one local row remains for the IIN, with the seed id 501, so the guest row was
            // merged into it rather than kept.
            assertEquals(listOf(501L), rows.map { it.patientEntry!!.remoteId })
            // The offline exam keeps its local id but now belongs to the seed patient.
            assertEquals(listOf(offlineExam), rows.single().examEntries.map { it.id })
            // The merge created no second server patient for this IIN.
            assertEquals(1, server.patients.count { it.getAsJsonObject("profile").getAsJsonObject("data").get("identityNumber")?.asString == "900101300126" })
            // The queue then sends the moved examination as the seed patient's.
            held.countDown()
            waitFor { server.examData.any { it.get("data")?.asString == "97" } }
            // The uploaded exam names 501, so the queue sent it as the seed patient's and not the
            // guest's.
            assertEquals(501L, server.exams.single().get("patientId").asLong)
            waitFor { s.titles().none { it.startsWith("Гость") } && s.row("Петров Пётр Петрович") != null }
        }
    }

    /** A create the server refuses gives the confirm button back, for another try. */
    @Test
    fun refusedCreateCanBeRetried() {
        openList(kz = true) { io { PatientRepository.createPatient("Гость А", 0L, "", "850615400343", "2020-01-01 10:00:00", null) } }.use { s ->
            waitFor { s.row("Гость А")?.findViewById<View>(R.id.button_confirm)?.isShown == true }
            s.onActivity { s.row("Гость А")!!.findViewById<View>(R.id.button_confirm)!!.performClick() }
            fun dialog() = s.current()!!.childFragmentManager.findFragmentByTag("PatientConfirmDialogFragment") as DialogFragment
            fun button() = dialog().requireView().findViewById<View>(R.id.btn_confirm)!!
            waitFor { button().isShown }
            // From here a POST to a path ending in /patient answers 500; every other request
            // passes.
            server.fault = { r, _ -> if (r.method == "POST" && r.requestUrl!!.encodedPath.endsWith("/patient")) MockResponse().setResponseCode(500) else null }
            s.onActivity { button().performClick() }
            waitFor { "POST patient" in server.calls && button().isShown }
            // After the refusal the progress bar is hidden again, so the dialog is back to its
            // ready state.
            assertTrue(dialog().requireView().findViewById<View>(R.id.progressBar)!!.visibility != View.VISIBLE)
        }
    }
}
