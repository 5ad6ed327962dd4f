package ru.torsania.mobile.auth

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.NEARBY_WIFI_DEVICES
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.RECORD_AUDIO
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.R
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.ui.MainActivity
import java.time.Duration

/** Helpers of the start/auth tests: state set through the app's own managers, the keypad, Compose nodes. */
abstract class AuthTest : AppTest() {
    private val digits = listOf(
        R.id.btn_password_input_number_0, R.id.btn_password_input_number_1, R.id.btn_password_input_number_2,
        R.id.btn_password_input_number_3, R.id.btn_password_input_number_4, R.id.btn_password_input_number_5,
        R.id.btn_password_input_number_6, R.id.btn_password_input_number_7, R.id.btn_password_input_number_8,
        R.id.btn_password_input_number_9
    )

    /**
     * Launches MainActivity; from then on frames come only as time passes (settle), so an endless
     * spinner can't keep the main looper busy for ever.
     */
    fun start(): ActivityScenario<MainActivity> {
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return launch().also { ShadowChoreographer.setPaused(true) }
    }

    /** Logged in as the seed's doctor, with doctor group settings and an app password when given. */
    fun prepare(settings: Boolean = true, password: String? = null) {
        // granted earlier on this device, so the patient list doesn't turn to the permission screen
        shadowOf(app).grantPermissions(NEARBY_WIFI_DEVICES, POST_NOTIFICATIONS, BLUETOOTH_CONNECT, BLUETOOTH_SCAN, ACCESS_FINE_LOCATION, RECORD_AUDIO)
        signIn()
        if (settings) app.userManager.setDoctorGroupSettings(DoctorGroupSettings(visitsEnabled = true))
        if (password != null) app.passwordManager.saveNewPassword(password)
    }

    /** Waits, letting frames run (Compose), until the screen [id] is shown. */
    fun ActivityScenario<MainActivity>.await(id: Int) = settle { destination() == id && current()?.view != null }

    fun <T : View> ActivityScenario<MainActivity>.view(id: Int): T {
        var v: T? = null
        onActivity { v = it.findViewById(id) }
        return v!!
    }

    fun ActivityScenario<MainActivity>.click(id: Int) { view<View>(id).performClick(); settle { true } }

    /** Clicks the shown TextView (or Button) whose text is [text]. */
    fun ActivityScenario<MainActivity>.clickText(text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target: View? = null
        onActivity { target = find(it.window.decorView) }
        target!!.performClick()
        settle { true }
    }

    /** Types [pin] on the keypad of the PasswordInputView [pivId]. */
    fun ActivityScenario<MainActivity>.typePin(pivId: Int, pin: String) {
        val piv = view<View>(pivId)
        pin.forEach { piv.findViewById<View>(digits[it - '0'])!!.performClick() }
        settle { true }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Waits for the toast [text] (other toasts, e.g. "no internet", may come first). */
    fun expectToast(text: String) = runCatching { settle { toast() == text } }.onFailure { assertEquals(text, toast()) }

    fun shownTexts(s: ActivityScenario<MainActivity>): List<String> {
        var t = listOf<String>()
        s.onActivity { t = texts(it.window.decorView) }
        return t
    }

    /** The merged Compose semantics nodes of the screen shown. */
    fun ActivityScenario<MainActivity>.nodes(): List<SemanticsNode> {
        var root: ViewRootForTest? = null
        fun find(v: View) {
            if (v is ViewRootForTest) root = v
            if (root == null && v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        onActivity { find(it.window.decorView) }
        return root?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true) ?: emptyList()
    }

    fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .joinToString(" ")

    fun ActivityScenario<MainActivity>.node(text: String) = nodes().first { text in it.text() }

    fun ActivityScenario<MainActivity>.tap(text: String) {
        node(text).config[SemanticsActions.OnClick].action!!.invoke()
        settle { true }
    }

    fun ActivityScenario<MainActivity>.textField() = nodes().first { SemanticsActions.SetText in it.config }

    fun ActivityScenario<MainActivity>.type(text: String) {
        textField().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle { true }
    }
}
