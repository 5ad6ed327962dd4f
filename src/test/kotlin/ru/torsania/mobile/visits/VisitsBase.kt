/*
 * Provides the steps the visits tests combine, roughly in the order they are used. groupFlags may
 * restart the server with edited seed flags. The REST helpers (rest, visit, pulseExam) record the
 * clinic's data, localExam writes an exam into the device database, and openPatient walks from
 * launch to patient 501. Between steps, until and holds run the main looper while polling a
 * condition. The Compose helpers read semantics trees found under a view and call their click or
 * set-text actions directly. groupFlags reassigns server and repoints the app at it, so it belongs
 * before any data is recorded or the app is opened.
 */
package ru.torsania.mobile.visits

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.R
import ru.torsania.mobile.app.DataLocation
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.stubs.server.Seed
import ru.torsania.mobile.stubs.server.StandInServer
import ru.torsania.mobile.ui.MainActivity
import java.time.Duration

/**
 * Helpers of the visits tests: a logged-in doctor with an app password reaching a patient's screen
 * through the real start, password and patient-list screens; the stand-in server's REST as the
 * clinic's side; Compose semantics of the app's Compose screens. A tall screen shows whole lists.
 *
 * PatientDetails is a Kotlin object that reads the group's "decision required" flag once, on first
 * use, and keeps it for the life of the class loader (one process on a phone); these tests get a
 * sandbox of their own (the extra instrumented package is empty), so other packages' tests don't
 * decide that flag for them.
 */
@Config(qualifiers = "w400dp-h1600dp", instrumentedPackages = ["ru.torsania.mobile.visits.own_sandbox"])
abstract class VisitsBase : AppTest() {
    /**
     * These digits are both saved as the app password and tapped on the keypad in openPatient, so
     * each one needs a btn_password_input_number_<digit> view.
     */
    val pin = "1357"

    /** Replaces the started server by one whose doctor group has other flags (seed JSON edited). */
    fun groupFlags(vararg flags: Pair<String, Any>) {
        var json = Seed.JSON
        // Only a lowercase word after the key is replaced, so true/false flags can be switched.
        // For example, "exam_decision_required" to true rewrites "exam_decision_required": false
        // as "exam_decision_required": true. A key that is missing, or whose value is a number or
        // a quoted string, is left alone without error.
        flags.forEach { (k, v) -> json = json.replace(Regex("\"$k\": [a-z]+"), "\"$k\": $v") }
        // The old server is stopped before the new one starts, and the app's address and services
        // are pointed at the new url.
        server.shutdown()
        server = StandInServer(json).also { it.start() }
        app.userManager.setServerAddress(server.url)
        app.updateServicesLocation()
    }

    /** Runs the main looper with the clock moving (Compose frames) until [done] holds. */
    fun until(seconds: Int = 30, state: () -> Any? = { null }, done: () -> Boolean) {
        // The deadline uses the wall clock, so the looper's simulated time does not shorten it.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            // Each pass moves Robolectric's main clock 20 ms and runs what is due. The 10 ms real
            // sleep below lets background threads move on between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // state() is evaluated only on timeout, to show what the screen held.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $seconds s; ${state()}")
            Thread.sleep(10)
        }
    }

    /** Asserts [ok] holds while the app's main looper and background work run for [millis]. */
    fun holds(millis: Long = 1000, ok: () -> Boolean) {
        // With millis at or below zero the loop never runs and nothing is checked. Otherwise the
        // first false result fails the test.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (!ok()) throw AssertionError("condition broken")
            Thread.sleep(10)
        }
    }

    /**
     * Signed-in doctor with an app password, as login and password creation leave it; then the app
     * is started, the password entered on its keypad and the patient 501 tapped in the list.
     */
    fun openPatient(kz: Boolean = false, beforeTap: () -> Unit = {}): ActivityScenario<MainActivity> {
        ShadowStatFs.registerStats(app.filesDir.path, 1_000_000, 900_000, 900_000)   // ~3.4 GiB free: no disk alerts
        // Granted before launch, so the app's permission checks pass without asking.
        shadowOf(app).grantPermissions(
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO
        )
        // The data location is set before updateServicesLocation so the services follow it;
        // without kz the stored location stays as it is.
        if (kz) app.userManager.setDataLocation(DataLocation.KZ)
        app.updateServicesLocation()
        signIn()
        // some group settings stored at login (the password screen then reloads the server's)
        app.userManager.setDoctorGroupSettings(DoctorGroupSettings(visitsEnabled = true))
        // A saved password makes the app open on the password screen, which the wait below
        // expects.
        app.passwordManager.saveNewPassword(pin)
        val s = launch()
        until { s.destination() == R.id.navigation_enter_password }
        pin.forEach { d ->
            val id = app.resources.getIdentifier("btn_password_input_number_$d", "id", app.packageName)
            s.current()!!.requireView().findViewById<View>(id)!!.performClick()
        }
        until { s.destination() == R.id.navigation_patient_list }
        // Looked up again on each call, like the other view lambdas here.
        val list = { s.current()!!.requireView().findViewById<RecyclerView>(R.id.home_recycler_view)!! }
        until { list().findViewHolderForAdapterPosition(0) != null }
        // beforeTap runs once the list has loaded. Helpers such as localExam need the local
        // patient that the list stores, so they cannot run before launch.
        beforeTap()
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Online, a confirmed patient is checked in the IIN registry and "open" confirmed; offline the
        // choice dialog's first button is "open for details".
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The positive button covers both cases described above.
        ShadowDialog.getLatestDialog().clickButton(android.content.DialogInterface.BUTTON_POSITIVE)
        return s
    }

    /**
     * AppCompat and framework alert dialogs both have getButton but share no type, hence two
     * branches; any other dialog fails the test.
     */
    fun Dialog.clickButton(which: Int) = when (this) {
        is androidx.appcompat.app.AlertDialog -> getButton(which).performClick()
        is android.app.AlertDialog -> getButton(which).performClick()
        else -> throw AssertionError("not an alert: $this")
    }

    fun ActivityScenario<MainActivity>.root(): View = current()!!.requireView()

    /** The local id of patient 501 (stored by the patient list). */
    fun localPatientId(): Long = runBlocking { PatientRepository.listPatientsByRemoteId(501).first().id!! }

    /** A pulse exam recorded on this device and waiting in the upload queue (two values, one commented). */
    fun localExam(decision: String? = null): Long = runBlocking {
        // Uses the same exam type id 6 as pulseExam.
        val id = ExaminationRepository.insertExam(localPatientId(), 6, "2024-03-01 10:00:00", decision)
        ExaminationDataRepository.insertExamData("97", "2024-03-01 10:00:00", 1, 0, id, null, "ровный")
        ExaminationDataRepository.insertExamData("72", "2024-03-01 10:00:00", 2, 0, id, null, null)
        id
    }

    // ---- the clinic's side, through the stand-in's REST ----

    private val http = OkHttpClient()

    /**
     * A new bearer token is issued per call. POST and PUT need a body here, because OkHttp refuses
     * those methods without one.
     */
    fun rest(method: String, path: String, body: String? = null): JsonObject {
        val req = Request.Builder().url(server.apiUrl + path)
            .header("Authorization", "Bearer ${server.issueToken()}")
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { r ->
            val text = r.body!!.string()
            // A non-2xx reply fails the test with its code and body.
            if (!r.isSuccessful) throw AssertionError("$method $path: ${r.code} $text")
            // An empty body gives an empty object, so get("id") on it returns null. A JSON array
            // or a bare value throws in asJsonObject.
            return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }
    }

    /** A visit as the clinic records it (diagnosis and recommendations in its profile). */
    fun visit(diagnosis: String? = null, assignment: String? = null, claims: String? = null): Long {
        // Only arguments given are added; an omitted one leaves its key out rather than null.
        val data = JsonObject().apply {
            diagnosis?.let { addProperty("diagnosis", it) }; assignment?.let { addProperty("assignment", it) }
            claims?.let { addProperty("claims", it) }
        }
        // For example, visit(diagnosis = "X") posts
        // {"patientId":501,"profile":{"data":{"diagnosis":"X"}}}.
        val body = JsonObject().apply { addProperty("patientId", 501); add("profile", JsonObject().apply { add("data", data) }) }
        return rest("POST", "visit", body.toString()).get("id").asLong
    }

    /** A pulse exam of patient 501 (joined to its open visit); with [values] every point is filled. */
    fun pulseExam(values: Boolean): Long {
        val id = rest("POST", "exam", """{"patientId":501,"examTypeId":6}""").get("id").asLong
        // Points 1 and 2 get the data "91" and "92". With values false the exam has no data
        // points.
        if (values) listOf(1, 2).forEach { rest("POST", "exam-data", """{"examId":$id,"pointNumber":$it,"data":"9$it"}""") }
        return id
    }

    // ---- Compose screens ----

    fun composeNodes(v: View): List<SemanticsNode> {
        // Collects nodes depth first, parents before children, from every Compose root under v in
        // view order.
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out.add(n); n.children.forEach(::walk) }
        fun find(x: View) {
            // Robolectric draws no frames; Compose measures and lays out on draw, so do it as the
            // Compose test rule does before reading the tree.
            if (x is ViewRootForTest) { x.measureAndLayoutForTest(); walk(x.semanticsOwner.rootSemanticsNode) }
            // Children are searched even under a Compose root, so views nested in it are reached
            // too.
            if (x is ViewGroup) for (i in 0 until x.childCount) find(x.getChildAt(i))
        }
        find(v)
        return out
    }

    /**
     * A node with no text, editable text or description gives an empty list.
     */
    fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    fun composeTexts(v: View) = composeNodes(v).flatMap { it.texts() }

    /** Taps the clickable Compose node showing [text] (its real click handler). */
    fun tap(v: View, text: String) {
        // Needs an exact match, unlike the substring match of row(), and the first node in tree
        // order wins.
        val node = composeNodes(v).firstOrNull { n -> n.texts().any { it == text } && n.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no clickable '$text' in ${composeTexts(v)}")
        // The action is called directly, without touch dispatch; its Boolean result is ignored.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types into the (only) Compose text field. */
    fun type(v: View, text: String) {
        // single() fails when there is no text field or more than one.
        val node = composeNodes(v).single { n -> n.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** The view of the dialog destination shown over the current screen. */
    fun ActivityScenario<MainActivity>.dialogView(): View {
        var v: View? = null
        // onActivity runs this on the main thread before returning, so v is set by the next line.
        onActivity { a ->
            val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            // last() takes the most recently added dialog fragment and throws when none is shown.
            v = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
        }
        return v!!
    }
}
