/*
 * Provides the shared setup and screen-driving helpers for the examination tests. loggedIn
 * prepares sign-in, the doctor's data, the app password, permissions and storage. openVisits,
 * openDeviceChoice and openAppointedExam then walk the real screens, each building on the one
 * before. Views are found across every attached window and clicked by id, while Compose screens
 * are read and driven through their semantics trees, so dialogs and sheets are reached the same
 * way as screens. Every click, tap or typed text ends with step, so the main looper processes its
 * effects before the next check.
 */
package ru.torsania.mobile.exam

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.R
import ru.torsania.mobile.stubs.server.Seed
import ru.torsania.mobile.stubs.server.StandInServer
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.registration.RegistrationStore
import java.time.Duration
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import android.graphics.Rect
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Base of the examination tests: a doctor signed in through the app's own managers (token, the
 * group's settings fetched from the stand-in server, an app password), online, and helpers that walk
 * the real screens (password → patient list → patient's visits → exam button → device choice) and
 * drive Compose screens through their semantics.
 */
abstract class ExamTest : AppTest() {
    /**
     * Robolectric's shadow of the main looper; the tests advance its clock explicitly through
     * idleFor.
     */
    val main get() = shadowOf(Looper.getMainLooper())

    /** Waits out safeClick's guard against double taps (its delay runs on the real clock). */
    fun pastTapGuard() { Thread.sleep(550); main.idleFor(Duration.ofMillis(600)) }

    /** Runs the main looper for a few frames (bounded: a screen may animate without end). */
    fun step() = main.idleFor(Duration.ofMillis(50))

    /** Restarts the stand-in server with a changed seed (e.g. the group's flags). */
    fun reseed(change: (String) -> String) {
        // The old server is shut down first, the new one starts with the changed seed, and the app
        // is pointed at its address so that later calls reach it.
        server.shutdown()
        server = StandInServer(change(Seed.JSON)).also { it.start() }
        app.userManager.setServerAddress(server.url)
        app.updateServicesLocation()
    }

    /**
     * Online is forced on while signing in and fetching the doctor, and only then set to the
     * requested state, so an offline test still starts with the doctor's data fetched.
     */
    fun loggedIn(online: Boolean = true) {
        signIn()
        setOnline(true)
        runBlocking { RegistrationStore.getDoctorById(7) }
        // The same 1234 that openVisits enters key by key.
        app.passwordManager.saveNewPassword("1234")
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
        )
        // A phone with room for recordings (Robolectric reports no free space otherwise).
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 500_000, 500_000)
        setOnline(online)
    }

    fun ActivityScenario<MainActivity>.navController() =
        (activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    fun ActivityScenario<MainActivity>.fragments(): List<Fragment> {
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments
    }

    /**
     * Of several fragments of the type, the last one in the nav host's list is taken.
     */
    inline fun <reified T : Fragment> ActivityScenario<MainActivity>.fragment(): T = fragments().filterIsInstance<T>().last()

    /** From the app's start to the seed patient's visits: password, patient list (the identity check confirmed). */
    fun openVisits(s: ActivityScenario<MainActivity>) {
        s.at(R.id.navigation_enter_password)
        listOf(R.id.btn_password_input_number_1, R.id.btn_password_input_number_2, R.id.btn_password_input_number_3,
            R.id.btn_password_input_number_4).forEach { clickView(s, it) }
        s.at(R.id.navigation_patient_list)
        val list = s.activity().findViewById<RecyclerView>(R.id.home_recycler_view)!!
        settle { list.childCount > 0 }
        // Opens the first patient row; the confirmation dialog that follows is the identity check.
        list.getChildAt(0).performClick()
        settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        s.at(R.id.navigation_visits)
    }

    /** … then the exam button: the device choice. */
    fun openDeviceChoice(s: ActivityScenario<MainActivity>) {
        openVisits(s)
        clickView(s, R.id.home_start_examination_button)
        s.at(R.id.navigation_examination_select_device)
    }

    /** The doctor appoints an exam of [examTypeId] to the seed's patient in a new visit (on the server). */
    fun appoint(examTypeId: Long) {
        // Posts to the server's API with a token the server issues, bypassing the app, so the app
        // sees the new visit only when it fetches.
        val token = server.issueToken()
        fun post(path: String, json: String) = OkHttpClient().newCall(Request.Builder().url(server.apiUrl + path)
            .header("Authorization", "Bearer $token").post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Both are made for patient 501, the seed's patient that openVisits opens.
        post("visit", """{"patientId":501,"title":"Осмотр"}""")
        post("exam", """{"patientId":501,"examTypeId":$examTypeId}""")
    }

    /** … the visit's details and its appointed exam [title]. */
    fun openAppointedExam(s: ActivityScenario<MainActivity>, title: String) {
        openVisits(s)
        val visits = s.activity().findViewById<RecyclerView>(R.id.home_visits_recycler_view)!!
        settle { visits.childCount > 0 }
        visits.getChildAt(0).performClick()
        s.at(R.id.navigation_visit_details)
        val rows = s.activity().findViewById<RecyclerView>(R.id.list)!!
        settle { rows.adapter!!.itemCount > 0 }
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)   // the exams are at the end of the details
        // Waits until the row with this title is laid out after the scroll.
        settle { title in texts(rows) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { title in texts(it) }.performClick()
    }

    /** Clicks the shown view with this id (of several pages, the one on screen). */
    fun clickView(s: ActivityScenario<MainActivity>, id: Int) {
        // Waits for the view to be on screen, then clicks it and runs a step so the click's
        // effects are processed.
        settle { shown(s, id) != null }
        shown(s, id)!!.performClick()
        step()
    }

    fun shown(s: ActivityScenario<MainActivity>, id: Int): View? {
        val out = mutableListOf<View>()
        // Visits every view under every window root and keeps those with the id that are shown and
        // have some visible area; of several matches, the last one found is taken.
        fun walk(v: View) { if (v.id == id && v.isShown && v.getGlobalVisibleRect(Rect())) out.add(v); (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        roots().forEach { walk(it) }
        return out.lastOrNull()
    }

    fun infoPage(s: ActivityScenario<MainActivity>): View {
        val rv = s.activity().findViewById<RecyclerView>(R.id.info_recycler_view)!!
        // Waits until the info list has a visible item, because its first visible item is the
        // current page.
        settle { (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= 0 }
        return rv.findViewHolderForAdapterPosition((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())!!.itemView
    }

    fun infoPageTitle(s: ActivityScenario<MainActivity>): String =
        infoPage(s).findViewById<TextView>(R.id.info_page_title_text_view)!!.text.toString()

    /**
     * The device tiles are the clickable nodes whose texts include the description Device icon.
     */
    fun devices(): List<SemanticsNode> = clickables().filter { "Device icon" in it.texts() }

    // ---- Compose, through its semantics (every window: screens, dialogs, sheets) ----

    fun roots(): List<View> {
        // Reads all attached window roots from the framework's WindowManagerGlobal by reflection,
        // so dialogs and popups are searched along with the activity.
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val instance = wmg.getMethod("getInstance").invoke(null)
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }
    }

    private fun composeRoots(v: View, out: MutableList<RootForTest>) {
        // Collects every Compose host view found anywhere in the tree.
        if (v is RootForTest) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoots(v.getChildAt(i), out)
    }

    fun nodes(merged: Boolean = true): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out.add(n); n.children.forEach { walk(it) } }
        val rs = mutableListOf<RootForTest>()
        roots().forEach { composeRoots(it, rs) }
        // Merged trees fold a clickable's texts into one node, while unmerged trees keep each
        // element as its own node.
        rs.forEach { walk(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /**
     * Combines a node's text, its editable text and its content descriptions, so icons can be
     * matched by their descriptions.
     */
    fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())

    /**
     * Unmerged, so every text appears as its own entry.
     */
    fun composeTexts(): List<String> = nodes(merged = false).flatMap { it.texts() }

    /**
     * Prefers the last clickable node with exactly this text, then any node with it; if neither
     * exists, the error lists every text on screen.
     */
    fun node(text: String): SemanticsNode =
        nodes().lastOrNull { n -> n.texts().any { it == text } && n.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: nodes().lastOrNull { n -> n.texts().any { it == text } }
            ?: throw AssertionError("no node '$text' in ${composeTexts()}")

    fun SemanticsNode.click() {
        var n: SemanticsNode? = this
        // Climbs from the node to the nearest ancestor that handles clicks, the same way a tap on
        // a label reaches its button.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    fun click(text: String) = node(text).click()

    fun clickables(): List<SemanticsNode> = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /** The review cards' 24 dp icons (play, select, comment, clear for a card with a recording), card by card. */
    fun cardIcons(): List<SemanticsNode> =
        clickables().filter { it.texts().isEmpty() && it.size.height == (24 * app.resources.displayMetrics.density).roundToInt() }

    /** A finger's tap at the middle of what shows of the node: it reaches only what is on screen there. */
    fun SemanticsNode.tap(s: ActivityScenario<MainActivity>) {
        // Uses the centre of the node's bounds in the window; the events go through the decor
        // view, so whatever lies on top at that point receives them.
        val at = boundsInWindow.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Down and up share one timestamp, which makes a tap rather than a long press.
            s.activity().window.decorView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, at.x, at.y, 0))
        }
        step()
    }

    fun SemanticsNode.type(text: String) {
        // SetText replaces the field's whole content with the given text.
        config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        step()
    }

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)
}
