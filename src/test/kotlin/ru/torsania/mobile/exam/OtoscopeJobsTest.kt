/*
 * Drives the otoscope screens end to end on Robolectric, through the navigation and device helpers
 * of OtoscopeTest. Each test signs in, launches the main activity in a scenario that the use block
 * closes, and walks the screens. The connectivity, Wi-Fi and video shadows play the system's part.
 * A step waits through a settle block whose condition must hold before the test goes on, so each
 * assertion only reads what the step before it waited for. Recording tests write real MP4 files
 * into the app's files directory and read them back through clips().
 */
package ru.torsania.mobile.exam

import android.net.wifi.WifiNetworkSpecifier
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.utils.WifiUtility
import ru.torsania.mobile.ui.examination_image.VideoPlayerFragment
import ru.torsania.mobile.ui.exam_result.ExaminationResultFragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import ru.torsania.mobile.utils.displayBatteryLevel
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.ui.examination_audio.model.ExaminationSetting

@RunWith(AppRunner::class)
class OtoscopeJobsTest : OtoscopeTest() {

    /** Join: scan by BSSID prefix, request the network by specifier, remember SSID/BSSID/password; leaving disconnects. */
    @Test
    fun joinOtoscope() {
        // loggedIn and otoscopeInRange come before launch, so the app starts signed in with the
        // otoscope already in the scan results.
        loggedIn()
        otoscopeInRange()
        launch().use { s ->
            openDeviceChoice(s)
            // Snapshot of the callbacks registered before the exam opens, so that newCallbacks and
            // joinRequested count only what the app adds for the otoscope.
            val before = shadowOf(cm).networkCallbacks.toSet()
            openOtoscopeExam(s)
            s.at(R.id.infoFragment)
            // The request is not there as soon as the info page shows; the test waits until
            // WifiUtility holds one before reading its specifier.
            settle { WifiUtility.networkRequest != null }
            val spec = WifiUtility.networkRequest!!.networkSpecifier as WifiNetworkSpecifier
            // The request names the otoscope's access point, not the other network that the scan
            // lists first; the SSID may come quoted, so quotes are trimmed before comparing.
            assertEquals("OTOSCOPE-1030", spec.wifiConfiguration.SSID.trim('"'))
            // WifiConfiguration keeps an ASCII passphrase wrapped in double quotes, so the
            // expected key is the otoscope password in quotes.
            assertEquals("\"${WifiUtility.OTOSCOPE_PASS}\"", spec.wifiConfiguration.preSharedKey)
            // Answers the app's only new callback with onAvailable; from here on the app treats
            // the otoscope as joined.
            joinRequested(before)
            assertEquals(WifiUtility.STATUS_CONNECTED, app.wifiUtility.connectionState.value)
            // The stored copy keeps the password in plain form, unlike the quoted key in the
            // request.
            val saved = app.userManager.getOtoscopeData()!!
            assertEquals("OTOSCOPE-1030" to "E8:AB:FB:10:20:30", saved.ssid to saved.bssid)
            assertEquals(WifiUtility.OTOSCOPE_PASS, saved.password)
            settle { infoPageTitle(s) == str(R.string.otoscope_connect) }   // the page moves on once joined
            s.activity().onBackPressedDispatcher.onBackPressed()   // leave: the exam is cancelled …
            // Confirms the dialog that leaving the running exam raises.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            s.at(R.id.navigation_examination_select_exam)
            s.activity().onBackPressedDispatcher.onBackPressed()
            s.at(R.id.navigation_examination_select_device)
            s.activity().onBackPressedDispatcher.onBackPressed()   // … and the device choice drops the otoscope
            s.at(R.id.navigation_visits)
            // After the last back the otoscope is disconnected and the app's network callback is
            // unregistered, so no callback beyond the snapshot remains.
            assertEquals(WifiUtility.STATUS_NOT_CONNECTED, app.wifiUtility.connectionState.value)
            assertTrue(newCallbacks(before).isEmpty())
        }
    }

    /** The live picture and the battery reading come from the otoscope once its screen opens. */
    @Test
    fun livePictureAndBattery() {
        loggedIn()
        launch().use { s ->
            openVideo(s)
            // The picture is waited for first, and the battery label after it, because both only
            // show once the otoscope screen is open.
            settle { "Video image" in composeTexts() }
            settle { displayBatteryLevel(100) in composeTexts() }
            assertTrue("Левое ухо" in composeTexts())
            // The label checked above formats this raw reading: a value of 100 shows as
            // displayBatteryLevel(100).
            assertEquals(100, Otoscope.adcStatus.value)
        }
    }

    /** A clip per point for the set duration, previous/next, a clip removed → MP4 files → the review screen. */
    @Test
    fun recordClipsPerPoint() {
        loggedIn()
        // The setting is stored before launch so the exam screen reads it when it opens.
        app.userManager.setExaminationSetting(ExaminationSetting(3, 5, 0, false))
        launch().use { s ->
            openVideo(s)
            settle { "Video image" in composeTexts() }
            recordClip()   // ends by itself after the set 5 s
            // Each point shows how many clips it holds through record_number; one clip gives 1.
            assertTrue(str(R.string.record_number, 1) in composeTexts())
            // The tap on next is repeated inside settle until the second point's label shows.
            settle { click(str(R.string.next)); "Правое ухо" in composeTexts() }
            // Two short clips on the second point, each stopped by hand after 300 ms, bring its
            // count to 2.
            recordClip(300)
            recordClip(300)
            assertTrue(str(R.string.record_number, 2) in composeTexts())
            // The last Video player icon belongs to the clip recorded most recently, on the second
            // point.
            clickables().filter { "Video player icon" in it.texts() }.last().click()   // remove the second clip …
            // The confirm control is recognised as the last clickable with no text, and the test
            // waits until it has appeared.
            settle { clickables().last().texts().isEmpty() }
            clickables().last().click()                                                 // … confirmed
            // Count 2 disappears once the removal has gone through, leaving one clip on this
            // point.
            settle { str(R.string.record_number, 2) !in composeTexts() }
            settle { click(str(R.string.back2)); "Левое ухо" in composeTexts() }
            click(str(R.string.btn_complete_examination))
            s.at(R.id.navigation_examination_result)
            val points = s.fragment<ExaminationResultFragment>().viewModel.pointsState.value
            // Points come back in order 1 and 2, each with exactly one file: the first clip for
            // point 1 and the remaining clip for point 2.
            assertEquals(listOf(1, 2), points.map { it.pointId })
            assertEquals(listOf(1, 1), points.map { it.filePathList.size })
            val files = points.map { java.io.File(it.filePathList.single().uri) }
            // Three clips were recorded in all and three MP4 files are in the files directory,
            // while the review holds two of them.
            assertEquals(3, clips().size)
            // Every file the review lists is named otoscope, then digits, then .mp4, and holds
            // data.
            files.forEach { assertTrue(it.name.matches(Regex("otoscope\\d+\\.mp4")) && it.length() > 0) }
        }
    }

    /** A recorded clip opens in the player with its file, upright; the screen is kept on only on the exam screen. */
    @Test
    fun playClip() {
        loggedIn()
        app.userManager.setExaminationSetting(ExaminationSetting(3, 5, 0, false))
        // screenKeptOn, defined below, reads the window flags; in Kotlin the infix and binds
        // tighter than !=, so it tests the FLAG_KEEP_SCREEN_ON bit.
        launch().use { s ->
            fun screenKeptOn() = s.activity().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
            openVideo(s)
            settle { "Video image" in composeTexts() }
            recordClip()
            // The first Video player icon opens the only clip in the player.
            clickables().first { "Video player icon" in it.texts() }.click()
            s.at(R.id.navigation_video_player)
            val player = s.fragment<VideoPlayerFragment>().view!!.let { v -> findVideoView(v)!! }
            // The player is given the file on disk itself: its URI is the single clip's path.
            assertEquals(clips().single().path, shadowOf(player).videoURIString)
            assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).currentVideoState)
            // Rotation 0 means the clip is shown upright.
            assertEquals(0f, player.rotation)
            // FLAG_KEEP_SCREEN_ON is off while the player shows and on again after returning to
            // the exam screen.
            assertFalse(screenKeptOn())
            click("Close image")
            s.at(R.id.navigation_examination_video)
            assertTrue(screenKeptOn())
        }
    }

    /**
     * Depth-first search of the view tree: it returns the view itself if it is a VideoView,
     * otherwise the first match among the children in child order, or null when there is none.
     */
    private fun findVideoView(v: android.view.View): android.widget.VideoView? =
        v as? android.widget.VideoView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findVideoView(g.getChildAt(it)) } }
}
