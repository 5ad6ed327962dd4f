/*
 * Checks settings behaviour while the app is offline, and checks that the device-state reminder
 * stays silent while the app is in front. Each test starts from a signed-in doctor and reaches its
 * screens through StethBase's openList. The offline test queues one recording and switches the
 * network off. It then drives the settings rows and reads back the token, the recording file, the
 * current destination and the logs the server received. The reminder test cancels the unique work
 * scheduled at start, enqueues the check itself and waits on WorkManager's next schedule time
 * before looking for a notification.
 */
package ru.torsania.mobile.settings

import android.app.AlertDialog
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.steth.HeardAudioTrack
import ru.torsania.mobile.steth.PhoneVisualizer

/** The rules under settings, logout, the log and the device reminder. */
@RunWith(AppRunner::class)
@Config(shadows = [HeardAudioTrack::class, PhoneVisualizer::class])
class SettingsRulesTest : SettingsBase() {

    /**
     * Offline: "send now" is not offered though something is queued; the log is neither shared nor sent;
     * and logging out does nothing at all — the code's logout goes through the log upload, which only
     * runs online — so the doctor stays signed in with the queued recording kept.
     */
    @Test
    fun offlineSettings() {
        loggedIn()
        val recording = queuedRecording()
        setOnline(false)
        openList().use { s ->
            s.openSettings()
            val status = s.view().findViewById<TextView>(R.id.txtVersionAndStatus)!!
            // The status text is refilled asynchronously, so it is polled until it ends with
            // queue_status formatted with 1, 1 and 0. Only then is the missing send button
            // meaningful, since the queue has been counted.
            settle { status.text.endsWith(str(R.string.queue_status, 1, 1, 0)) }
            assertFalse(s.view().findViewById<View>(R.id.btnSendData)!!.isShown)
            // A long click on the send-log row must leave started() null, so no activity is
            // launched for it offline.
            s.settingRow(R.string.send_log).performLongClick()
            assertNull(s.started())

            s.settingRow(R.string.logout).performClick()
            settle { latestAlert() != null }
            clickAlert(AlertDialog.BUTTON_POSITIVE)
            // About one second of real time (50 × 20 ms) with the main looper drained, so an
            // asynchronous logout would have shown its effect before the checks below.
            repeat(50) { main.idle(); Thread.sleep(20) }
            assertNull(s.started())
            // The token still present, the file still on disk and the unchanged destination
            // together show that the confirmed logout changed nothing.
            assertFalse(app.userManager.getAccessToken().isNullOrEmpty())
            assertTrue(recording.exists())
            assertEquals(R.id.navigation_settings, s.destination())

            // A plain click on the same row ends on the patient list. The following wait of about
            // 400 ms gives an upload time to reach the server, which must still hold no logs.
            s.settingRow(R.string.send_log).performClick()
            s.at(R.id.navigation_patient_list)
            repeat(20) { main.idle(); Thread.sleep(20) }
            assertTrue(server.logs.isEmpty())
        }
    }

    /**
     * The reminder is for a stethoscope left on while the app is away: with the app in front (the
     * lifecycle tracker's flag set) the check posts nothing, even with the stethoscope connected.
     */
    @Test
    fun noReminderWhileAppInFront() {
        // The check the app's start scheduled runs before the app is in front (and may remind after its
        // 10 s wait for the headset), so it is stopped first.
        app.workManager.cancelUniqueWork("DeviceStateCheckWorker").result.get()
        loggedIn()
        stethoscopeOn()
        openList().use {
            assertTrue(app.isActivityRunning)
            // The check is enqueued directly while isActivityRunning is true, so the only run
            // examined is one made with the app in front.
            app.deviceStateWorker.enqueue()
            // single() fails if the unique name holds no work or more than one entry.
            val work = { app.workManager.getWorkInfosForUniqueWork("DeviceStateCheckWorker").get().single() }
            // Once the check has run, its next period is 15 min away.
            settle { work().nextScheduleTimeMillis > System.currentTimeMillis() + 60_000 }
            // Nothing may be posted under notification id 2, the id this test looks for.
            assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2))
        }
    }
}
