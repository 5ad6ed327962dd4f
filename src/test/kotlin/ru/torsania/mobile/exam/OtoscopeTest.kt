/*
 * Sets up the host side of the otoscope and the Bluetooth stethoscope for the exam tests and walks
 * the screens that lead to them. Wi-Fi, location and scan results are put in place through
 * Robolectric shadows before the app looks for the otoscope. The app's network request is then
 * answered by finding the callback it registered and calling onAvailable on it. The navigation
 * helpers rely on the fixed order of the device list and of the info pages, and each tap is
 * followed by settle or step so the next check sees its effect. openVideo and reviewTwoClips chain
 * these pieces into the usual path to the video screen and to the review.
 */
package ru.torsania.mobile.exam

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import org.robolectric.shadow.api.Shadow
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.test.core.app.ActivityScenario
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment

/**
 * The Wi-Fi otoscope as the host shows it: Wi-Fi and location switched on, its access point in the
 * scan results, and the system's answer to the app's network request.
 */
abstract class OtoscopeTest : ExamTest() {
    /**
     * Getters, so each use fetches the system service from the current test's app instead of
     * holding one across tests.
     */
    val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val wifi get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * wifiOn and locationOn let a test switch either off; the scan results are set either way.
     */
    fun otoscopeInRange(bssid: String = "E8:AB:FB:10:20:30", ssid: String = "OTOSCOPE-1030", wifiOn: Boolean = true, locationOn: Boolean = true) {
        wifi.isWifiEnabled = wifiOn
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(locationOn)
        // An unrelated access point is listed ahead of the otoscope, so the app has to pick the
        // otoscope's entry rather than the first result.
        shadowOf(wifi).setScanResults(listOf(
            ScanResult().apply { BSSID = "00:11:22:33:44:55"; SSID = "HomeNet"; capabilities = "[WPA2-PSK-CCMP][ESS]" },
            ScanResult().apply { BSSID = bssid; SSID = ssid; capabilities = "[WPA2-PSK-CCMP][ESS]" },
        ))
    }

    /** The network callbacks the app registered, other than the ones already there. */
    fun newCallbacks(before: Set<ConnectivityManager.NetworkCallback>) = shadowOf(cm).networkCallbacks - before

    /** Device choice → otoscope → the exam with [title] → its info pages. */
    fun openOtoscopeExam(s: ActivityScenario<MainActivity>, title: String = "Обследование ушей") {
        // The device list holds three entries; the otoscope is the second, while openHeartExam
        // takes the first.
        settle { devices().size == 3 }
        devices()[1].click()
        s.at(R.id.navigation_examination_select_exam)
        settle { title in composeTexts() }
        // Callers expect the info fragment after this tap.
        click(title)
    }

    /** The system joins the requested network: the app's callback hears it is available. */
    fun joinRequested(before: Set<ConnectivityManager.NetworkCallback>) {
        // Waits until the app has registered a callback beyond the snapshot; single() below fails
        // if it registered more than one.
        settle { newCallbacks(before).isNotEmpty() }
        // The callback gets a shadow network, as if the system had joined the requested access
        // point.
        newCallbacks(before).single().onAvailable(ShadowNetwork.newInstance(77))
        // step runs pending work, so the app's reaction to onAvailable is visible to the caller.
        step()
    }

    /**
     * Each back press or dialog click is followed by step, so the navigation it triggers has taken
     * place before the next check.
     */
    fun back(s: ActivityScenario<MainActivity>) { s.activity().onBackPressedDispatcher.onBackPressed(); step() }

    fun confirmAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        step()
    }

    /** Joins the otoscope on the ear exam's info pages, then goes through them: connect (joined: it moves on), connected, the ear tutorial. */
    fun openVideo(s: ActivityScenario<MainActivity>) {
        // The otoscope must be in range, and the callback snapshot taken, before the exam opens;
        // otherwise joinRequested would not tell the app's new callback apart.
        otoscopeInRange()
        openDeviceChoice(s)
        val before = shadowOf(cm).networkCallbacks.toSet()
        openOtoscopeExam(s)
        s.at(R.id.infoFragment)
        joinRequested(before)
        // The connect page counts as reached only once its title shows the joined state.
        settle { infoPageTitle(s) == str(R.string.otoscope_connect) }
        clickView(s, R.id.action_button)
        settle { infoPageTitle(s) == str(R.string.otoscope_connected) }
        // Four forward taps, then the next button, go through the tutorial pages to the video
        // screen.
        repeat(4) { clickView(s, R.id.item_info_forward) }
        clickView(s, R.id.info_page_next_button)
        s.at(R.id.navigation_examination_video)
    }

    /** Starts a clip; it ends by itself after the set duration, or at once when [stopAfterMs] is given. */
    fun recordClip(stopAfterMs: Long? = null) {
        // pastTapGuard runs before each tap on the record icon.
        pastTapGuard()
        click("Clip video icon")
        // recording_with_time formatted with an empty time and then trimmed gives the label's
        // fixed part, which any running-time text starts with.
        settle { composeTexts().any { it.startsWith(str(R.string.recording_with_time, "").trim()) } }
        // This is a real sleep, not looper time; with no stop time given it waits 600 ms and
        // leaves the rest of the set duration to the settle below.
        Thread.sleep(stopAfterMs ?: 600)   // the camera's frames come in real time
        pastTapGuard()
        // Only a given stop time taps the icon again; otherwise the clip runs until its set length
        // ends.
        if (stopAfterMs != null) click("Clip video icon")
        // The comment field shows once the clip is saved, and settle waits for it with 15 as its
        // limit.
        settle(15) { str(R.string.comment) in composeTexts() }
    }

    /**
     * Only files named otoscope…mp4 count. Sorting by name gives a stable order, and !! relies on
     * the files directory existing, since listFiles returns null otherwise.
     */
    fun clips(): List<java.io.File> = app.filesDir.listFiles { f -> f.name.startsWith("otoscope") && f.name.endsWith(".mp4") }!!.sortedBy { it.name }

    /** The Bluetooth stethoscope paired, reporting [battery] percent, and (unless not [connected] yet) connected as a headset. */
    fun headsetConnected(battery: Int, connected: Boolean = true): Pair<BluetoothHeadset, BluetoothDevice> {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        // The device with this address gets the given battery level through its shadow.
        val device = adapter.getRemoteDevice("00:11:22:AA:BB:CC")
        shadowOf(device).setBatteryLevel(battery)
        val headset = Shadow.newInstanceOf(BluetoothHeadset::class.java)
        // Without connected, the headset proxy lists no device.
        if (connected) shadowOf(headset).addConnectedDevice(device)
        // Registering the proxy for HEADSET hands this headset to the app when it asks the adapter
        // for that profile.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
        return headset to device
    }

    /** The ear exam with a clip per ear, up to its review screen with both cards shown. */
    fun reviewTwoClips(s: ActivityScenario<MainActivity>): ExaminationResultFragment {
        openVideo(s)
        settle { "Video image" in composeTexts() }
        // One clip per ear, each stopped by hand after 300 ms, moving to the next point in
        // between.
        recordClip(300)
        settle { click(str(R.string.next)); "Правое ухо" in composeTexts() }
        recordClip(300)
        click(str(R.string.btn_complete_examination))
        s.at(R.id.navigation_examination_result)
        val review = s.fragment<ExaminationResultFragment>()
        // The review counts as ready once both points are loaded and all 8 card icons are drawn;
        // returning earlier would hand callers a partial screen.
        settle { review.viewModel.pointsState.value.size == 2 && cardIcons().size == 8 }
        return review
    }

    /** Device choice → phonendoscope → the heart exam. */
    fun openHeartExam(s: ActivityScenario<MainActivity>) {
        // Same list as in openOtoscopeExam: the first entry leads to the phonendoscope's exams.
        settle { devices().size == 3 }
        devices()[0].click()
        s.at(R.id.navigation_examination_select_exam)
        settle { "Аускультация сердца" in composeTexts() }
        click("Аускультация сердца")
    }
}
