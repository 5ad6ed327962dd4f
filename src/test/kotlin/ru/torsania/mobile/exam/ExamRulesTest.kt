/*
 * Checks the rules that gate an exam: how WifiUtility joins the otoscope's network, the location
 * and battery checks on the otoscope's pages, and the review's required decision and left-out
 * point. The join test drives WifiUtility directly inside a launched activity through
 * Robolectric's connectivity and Wi-Fi shadows. The other tests walk the screens with the shared
 * helpers.
 */
package ru.torsania.mobile.exam

import android.net.wifi.WifiNetworkSpecifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.devices.Otoscope
import ru.torsania.mobile.ui.exam_result.DecisionData
import ru.torsania.mobile.ui.examination_audio.model.ExaminationSetting
import ru.torsania.mobile.utils.WifiUtility

@RunWith(AppRunner::class)
class ExamRulesTest : OtoscopeTest() {

    /** Joining rules: an open otoscope gets no passphrase; what was found is reused; none in range; the network lost. */
    @Test
    fun otoscopeJoinRules() = launch().use {   // the running app (its activity sets up the device helpers)
        otoscopeInRange(bssid = "74:EE:2A:01:02:03", ssid = "OTO-OPEN")
        // The callbacks registered before the join are kept, so newCallbacks can pick out the ones
        // WifiUtility adds.
        val before = shadowOf(cm).networkCallbacks.toSet()
        app.wifiUtility.connectToWifi()
        settle { WifiUtility.networkRequest != null }
        val spec = WifiUtility.networkRequest!!.networkSpecifier as WifiNetworkSpecifier
        // No passphrase is set in the request, and an empty password is stored both before and
        // after the join.
        assertNull(spec.wifiConfiguration.preSharedKey)                 // a newer otoscope's network is open
        assertEquals("", app.userManager.getOtoscopeData()!!.password)
        joinRequested(before)
        assertEquals("", app.userManager.getOtoscopeData()!!.password)
        // the saved otoscope is joined again without scanning
        app.wifiUtility.disconnectWifi()
        shadowOf(wifi).setScanResults(emptyList())
        WifiUtility.networkRequest = null
        app.wifiUtility.connectToWifi()
        settle { WifiUtility.networkRequest != null }
        assertTrue((WifiUtility.networkRequest!!.networkSpecifier as WifiNetworkSpecifier).toString().contains("74:ee:2a:01:02:03"))
        // Reporting the network as available completes the join.
        newCallbacks(before).single().onAvailable(ShadowNetwork.newInstance(78))
        step()
        // losing the otoscope's network drops it
        newCallbacks(before).single().onLost(ShadowNetwork.newInstance(78))
        settle { app.wifiUtility.connectionState.value == WifiUtility.STATUS_NOT_CONNECTED }
        assertTrue(newCallbacks(before).isEmpty())
        // no otoscope among the access points in range: unavailable
        app.userManager.setOtoscopeData(null)
        shadowOf(wifi).setScanResults(listOf(android.net.wifi.ScanResult().apply { BSSID = "00:11:22:33:44:55"; SSID = "HomeNet" }))
        app.wifiUtility.connectToWifi()
        settle { app.wifiUtility.connectionState.value == WifiUtility.STATUS_UNAVAILABLE }
        // Makes the lambda, and so the expression-bodied test, return Unit as JUnit requires.
        Unit
    }

    /** Device checks on the otoscope's pages: location off stops them; a low otoscope battery asks before the exam. */
    @Test
    fun otoscopeChecks() {
        loggedIn()
        // Location is off, so the otoscope's pages open with the location warning.
        otoscopeInRange(locationOn = false)
        launch().use { s ->
            openDeviceChoice(s)
            openOtoscopeExam(s)
            s.at(R.id.infoFragment)
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.location_services_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            confirmAlert()
            // A reading of 20 brings up the low-battery question on leaving the pages, and the
            // screen stays on the info pages until it is confirmed.
            Otoscope.adcStatus.value = 20   // the otoscope's last battery reading
            clickView(s, R.id.info_page_skip_button)
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.otoscope_battery_level_is_low_continue), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            assertEquals(R.id.infoFragment, s.destination())
            confirmAlert()
            s.at(R.id.navigation_examination_video)
        }
    }

    /** Review rules: a required decision blocks sending until given; a point may be left out when the group allows it. */
    @Test
    fun decisionRequiredAndSkippedPoint() {
        reseed { it.replace("\"exam_decision_required\": false", "\"exam_decision_required\": true") }
        loggedIn()
        app.userManager.setExaminationSetting(ExaminationSetting(3, 5, 0, false))
        launch().use { s ->
            val review = reviewTwoClips(s)
            // Index 7, the second card's clear icon, removes its recording, so point 2 is left
            // out.
            cardIcons()[7].tap(s)   // point 2's recording cleared from its card: left out
            assertTrue(review.viewModel.pointsState.value[1].filePathList.isEmpty())
            // While no decision is set, sending is refused with a dialog rather than a toast.
            click(str(R.string.send_selected_data))
            settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(str(R.string.status_decision_needed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            confirmAlert()
            assertEquals(R.id.navigation_examination_result, s.destination())
            click(str(R.string.add_decision))
            s.at(R.id.navigation_exam_decision)
            settle { "Заключение" in composeTexts() }
            // the dialog hands its decision back to the review as it does on "save" (its list's end
            // can't be scrolled to under Robolectric's small screen)
            s.navController().previousBackStackEntry!!.savedStateHandle["exam_decision_result"] = DecisionData("Норма", emptyList(), 3, -1, false)
            back(s)
            s.at(R.id.navigation_examination_result)
            settle { review.viewModel.decisionState.value != null }
            // The guard from the earlier send click must pass before the next click counts.
            pastTapGuard()
            click(str(R.string.send_selected_data))
            s.at(R.id.navigation_exam_data_is_send)
            // Waits until the server holds the first data row's media marked as completed; until a
            // row arrives, the lookup is given -1 and finds nothing.
            settle(20) { server.media(server.examData.firstOrNull()?.getAsJsonObject("media")?.get("id")?.asLong ?: -1)?.completed == true }
            assertEquals(listOf(1L), server.examData.map { it.get("pointNumber").asLong })   // point 2 was left out
            assertEquals(3L, server.exams.single().get("examTypeId").asLong)
        }
    }
}
