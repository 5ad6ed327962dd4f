/*
 * Shared setup and view helpers for the patient tests, built on AppTest's server, app and
 * scenario. openList prepares state in a fixed order (permissions, data location, free disk,
 * sign-in, app password, then the caller's before block) and only then launches MainActivity and
 * types the password on the enter-password screen. The server can be replaced from an edited seed
 * and fed by direct HTTP calls as another client would, while network and disk are faked through
 * Robolectric shadows. Extension functions on the scenario find views in the current fragment and
 * read the patient list's rows by their title text.
 */
package ru.torsania.mobile.patients

import android.Manifest
import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ActivityScenario
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.R
import ru.torsania.mobile.app.DataLocation
import ru.torsania.mobile.stubs.server.Seed
import ru.torsania.mobile.stubs.server.StandInServer
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.registration.RegistrationStore
/** Reaching the patient list as the app does: a signed-in doctor with group settings and an app password. */
abstract class PatientsBase : AppTest() {
    /**
     * Only digits work: openList presses one button per character, indexing digitIds by the
     * digit's value.
     */
    val password = "1234"

    /** Replaces the stand-in server by one started from an edited seed (e.g. other group flags). */
    fun reseed(edit: (String) -> String) {
        // The old server is stopped first; the app is then pointed at the new address, or it would
        // keep calling the stopped one.
        server.shutdown()
        server = StandInServer(edit(Seed.JSON)).also { it.start() }
        app.userManager.setServerAddress(server.url)
        app.updateServicesLocation()
    }

    /** The network stays connected with internet but is no longer validated (told to the registered callbacks). */
    fun unvalidated() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetwork!!
        // Wi-Fi transport and internet, but no validated capability. Setting them on the shadow
        // changes what the app reads from then on, while the registered callbacks are called by
        // hand, since setting the shadow notifies none of them.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(net, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps) }
    }

    /** Free space on the device's files partition. */
    fun disk(bytes: Long) {
        // Bytes become whole blocks; the partition reports twice that in total and that many free
        // and available, so 400 shl 20 reports 419,430,400 bytes free, rounded down to whole
        // blocks.
        val blocks = (bytes / ShadowStatFs.BLOCK_SIZE).toInt()
        ShadowStatFs.registerStats(app.filesDir, blocks * 2, blocks, blocks)
    }

    /** The dialog on top, if it is showing. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun dialogTexts(): List<String> = dialog()?.window?.decorView?.let { texts(it) } ?: emptyList()

    /** Taps a button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) of the dialog on top. */
    fun tapDialog(which: Int) {
        // The app may show either AlertDialog type, so both are handled; anything else has no
        // buttons to tap.
        when (val d = dialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(which)!!.performClick()
            is android.app.AlertDialog -> d.getButton(which)!!.performClick()
            else -> throw AssertionError("no alert dialog showing")
        }
    }

    /** Clears the field and types the digits one by one, as a keyboard would (the screen's mask formats them). */
    fun typeDate(field: EditText, digits: String) {
        field.setText("")
        // coerceAtLeast(0) keeps a missing cursor (-1) from being used as an index; inserting at
        // the current selection end keeps each digit after the previous one even when the mask
        // reformats the text and moves the cursor.
        digits.forEach { field.text.insert(field.selectionEnd.coerceAtLeast(0), it.toString()) }
    }

    /** Opens the dropdown and chooses the item at [position], as a tap on it does. */
    fun pickGender(layout: TextInputLayout, position: Int) {
        val field = layout.editText as AutoCompleteTextView
        field.showDropDown()
        // The popup's list is filled during a main-looper pass, so the looper is idled before an
        // item is selected.
        shadowOf(Looper.getMainLooper()).idle()
        field.listSelection = position
        field.performCompletion()
    }

    fun <T> io(block: suspend () -> T): T = runBlocking { block() }

    /** The clinic's web (not this app) adds a patient on the server. */
    fun addOnServer(fullName: String, iin: String) =
        post("patient", """{"profile":{"data":{"fullName":"$fullName","birthDate":"2012-03-02","gender":"male","identityNumber":"$iin"}}}""")

    /** A request of the clinic's web (not this app) to the server. */
    fun post(path: String, body: String) {
        // The token is issued by the server directly, not taken from the app's session; check
        // fails the test on any non-2xx answer, and use closes the response.
        OkHttpClient().newCall(Request.Builder().url(server.apiUrl + path).header("Authorization", "Bearer " + server.issueToken())
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute().use { check(it.isSuccessful) }
    }

    /**
     * Pull to refresh: the spinner's release hands over to the listener the screen set (the drag and the
     * spinner's animation need drawing, which Robolectric doesn't do).
     */
    fun pull(v: SwipeRefreshLayout) {
        // mListener is a private field of SwipeRefreshLayout read by reflection, so this depends
        // on the library keeping that name.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Signs in (token, group settings as the login flow stores them, KZ or RU location, app password), then
     * launches the app and types the password on the real enter-password screen; returns on the patient list
     * (without [grant], on the permission screen the list opens).
     */
    fun openList(kz: Boolean = false, grant: Boolean = true, before: () -> Unit = {}): ActivityScenario<MainActivity> {
        if (grant) shadowOf(app).grantPermissions(
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
        )
        app.userManager.dataLocation = if (kz) DataLocation.KZ else DataLocation.RU
        // 10 GiB free by default, so no low-disk dialog shows; before runs later and can lower it.
        disk(10L shl 30)
        signIn()
        io { RegistrationStore.getDoctorById(7) }
        app.passwordManager.saveNewPassword(password)
        // before runs after every default and before launch, so it can override them or fill the
        // database the list first loads.
        before()
        val s = launch()
        waitFor { s.destination() == R.id.navigation_enter_password }
        s.onActivity { a -> password.forEach { d -> a.findViewById<View>(digitIds[d - '0'])!!.performClick() } }
        waitFor { s.destination() == if (grant) R.id.navigation_patient_list else R.id.request_permission }
        return s
    }

    private val digitIds: List<Int> = listOf(
        R.id.btn_password_input_number_0, R.id.btn_password_input_number_1, R.id.btn_password_input_number_2,
        R.id.btn_password_input_number_3, R.id.btn_password_input_number_4, R.id.btn_password_input_number_5,
        R.id.btn_password_input_number_6, R.id.btn_password_input_number_7, R.id.btn_password_input_number_8,
        R.id.btn_password_input_number_9,
    )

    fun <T : View?> ActivityScenario<MainActivity>.view(id: Int): T {
        var v: View? = null
        // Searches the current fragment's view, falling back to the whole window before a fragment
        // is shown; the unchecked cast means a wrong type fails only where the result is used.
        onActivity { v = (current()?.view ?: it.window.decorView).findViewById(id) }
        @Suppress("UNCHECKED_CAST") return v as T
    }

    /** The rows of the patient list as shown. */
    fun ActivityScenario<MainActivity>.rows(): List<View> {
        val list = view<RecyclerView>(R.id.home_recycler_view)
        // Only children attached to the RecyclerView, so rows scrolled out of sight aren't
        // included.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun ActivityScenario<MainActivity>.row(title: String): View? =
        rows().firstOrNull { it.findViewById<TextView>(R.id.item_patient_fullname_text_view)!!.text == title }

    fun ActivityScenario<MainActivity>.titles(): List<String> =
        rows().map { it.findViewById<TextView>(R.id.item_patient_fullname_text_view)!!.text.toString() }
}
