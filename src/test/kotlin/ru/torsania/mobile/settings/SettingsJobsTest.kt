/*
 * Robolectric tests of the jobs reached from settings and from the background, each signing in
 * with loggedIn and opening the list through the base class, with the audio classes shadowed. The
 * server is steered through server.fault, a hook called for every request that may block it or
 * return its own MockResponse, null letting it through, and observed through its records of calls,
 * exams, logs and media. started() consumes the activity's outgoing intents one at a time, so each
 * is checked right after the tap that caused it. settle polls a condition, and its numeric
 * argument gives slow uploads and workers a longer wait.
 */
package ru.torsania.mobile.settings

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.navigation.fragment.NavHostFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.steth.HeardAudioTrack
import ru.torsania.mobile.steth.PhoneVisualizer
import ru.torsania.mobile.ui.MainActivity
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream

/** Settings, log, logout, permissions, upload and device notifications (issue 12), from the app's start. */
@RunWith(AppRunner::class)
@Config(shadows = [HeardAudioTrack::class, PhoneVisualizer::class])
class SettingsJobsTest : SettingsBase() {

    /**
     * Notifications are read by id: 1 carries the upload state and 2 the device reminder.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Job: settings — manual, support, notification settings, change password, version and queue, send now. */
    @Test
    fun settingsScreen() {
        loggedIn()
        // One recording waits in the upload queue, which makes the send button show.
        queuedRecording()
        // A package for the support row to open is installed, so the support intent targets it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        openList().use { s ->
            s.openSettings()
            val status = s.view().findViewById<TextView>(R.id.txtVersionAndStatus)!!
            val send = s.view().findViewById<View>(R.id.btnSendData)!!
            settle { status.text.isNotEmpty() }
            // The version line, then the queue status formatted with 1, 1, 0; after sending, the
            // same format ends with 0, 0, 0.
            assertEquals("2.1.546-DEBUG-c7932e5\n" + str(R.string.queue_status, 1, 1, 0), status.text.toString())

            s.settingRow(R.string.instructions).performClick()
            // Each started() takes the intent the last tap produced, so the three rows are checked
            // in turn.
            val manual = s.started()!!
            assertEquals(Intent.ACTION_VIEW, manual.action)
            assertEquals("https://manual-host.example/doc/Manual.pdf", manual.dataString)
            s.settingRow(R.string.write_to_support).performClick()
            val support = s.started()!!
            assertEquals("org.telegram.messenger", support.`package`)
            assertEquals("https://t.me/" + str(R.string.support_phone_number), support.dataString)
            s.settingRow(R.string.notifications).performClick()
            val system = s.started()!!
            assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
            assertEquals(app.packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))

            // Send now: shown while online with something queued; the queue goes to the server.
            assertTrue(send.isShown)
            send.performClick()
            settle(20) { status.text.endsWith(str(R.string.queue_status, 0, 0, 0)) && !send.isShown }
            // Exactly one exam of that type arrived, so the queue was sent once.
            assertEquals(1, server.exams.count { it.get("examTypeId").asLong == 2L })

            s.settingRow(R.string.change_password).performClick()
            s.at(R.id.navigation_password_change)
        }
    }

    /** Job: send the log — tap uploads its gzip through the log endpoints; long press shares it through the FileProvider. */
    @Test
    fun sendLog() {
        loggedIn()
        openList().use { s ->
            s.openSettings()
            s.settingRow(R.string.send_log).performLongClick()
            val chooser = s.started()!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            @Suppress("DEPRECATION") val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("ru.torsania.mobile.debug.provider", uri.authority)
            // The shared URI is read back through the content resolver and un-gzipped, proving the
            // provider serves the actual log.
            val shared = GZIPInputStream(app.contentResolver.openInputStream(uri)!!).reader().readText()
            assertTrue(shared, shared.contains("FLog file created 2.1.546-DEBUG-c7932e5"))

            s.settingRow(R.string.send_log).performClick()
            // The tap returns to the list at once; the upload goes on afterwards.
            s.at(R.id.navigation_patient_list)
            settle(20) { server.logs.values.any { it.completed } }
            val sent = GZIPInputStream(server.logs.values.single().bytes.inputStream()).reader().readText()
            assertTrue(sent, sent.contains("FLog file created 2.1.546-DEBUG-c7932e5"))
            // containsAll checks that each endpoint was called, not their order.
            assertTrue(server.calls.containsAll(listOf("POST media/log/create", "POST media/log/uploading", "POST media/log/uploaded")))
        }
    }

    /**
     * Job: log out, tapped while "send data" still runs the queue — the warning about undelivered media,
     * then the code's path: the queue (the recording, whose file then goes) and the log are sent, the
     * server's session ended (its token refused), the tables, group settings, token and app password
     * cleared, the app restarted at the login screen.
     */
    @Test
    fun logOut() {
        loggedIn()
        val recording = queuedRecording()
        val token = app.userManager.getAccessToken()
        openList().use { s ->
            s.openSettings()
            val held = CountDownLatch(1)
            // Every exam request is held until held is counted down, so the queue stays Started
            // while logout is tapped; null then lets the request through.
            server.fault = { r, _ -> if (r.requestUrl!!.encodedPath.endsWith("/exam")) held.await(); null }
            s.view().findViewById<View>(R.id.btnSendData)!!.performClick()
            settle { app.uploadQueue.queueStatus.value is QueueStatus.Started }
            s.settingRow(R.string.logout).performClick()
            settle { latestAlert() != null }
            // The warning counts one undelivered item, the queued recording.
            assertTrue(alertTexts().toString(), alertTexts().contains(str(R.string.non_delivered_exams, 1)))
            clickAlert(AlertDialog.BUTTON_POSITIVE)
            // After confirming, wait until FileChunksRepository lists an upload; only then is the
            // held exam request released, so logout begins while the queue is still blocked.
            settle { runBlocking(Dispatchers.IO) { FileChunksRepository.listUploads() }.isNotEmpty() }
            Thread.sleep(300)
            held.countDown()
            var restart: Intent? = null
            // Logout ends by starting the activity again; that intent is kept to launch a new
            // activity below.
            settle(20) { restart = s.started(); restart != null }
            assertEquals(MainActivity::class.java.name, restart!!.component!!.className)
            settle { app.userManager.getAccessToken().isNullOrEmpty() && !app.passwordManager.isCreated() }
            assertTrue(server.exams.any { it.get("examTypeId").asLong == 2L })   // the queue went first
            // The recording's file is deleted once it has been sent.
            assertFalse(recording.exists())
            assertNull(app.userManager.getDoctorGroupSettings())
            assertEquals(0, runBlocking(Dispatchers.IO) { PatientRepository.searchByIdentityNumber("") }.size)
            assertTrue(server.logs.values.any { it.completed })
            assertTrue(server.calls.contains("POST auth/sign-out"))
            // The token from before logout now gets 401 from the server.
            val user = Request.Builder().url(server.apiUrl + "user").header("Authorization", "Bearer $token").build()
            assertEquals(401, OkHttpClient().newCall(user).execute().use { it.code })
            // As Android does: the old screen pauses, the new one starts, then the old one goes.
            s.moveToState(Lifecycle.State.STARTED)
            // A fresh activity built from the restart intent must open on the login screen.
            Robolectric.buildActivity(MainActivity::class.java, restart).setup().use { again ->
                settle { destinationOf(again.get()) == R.id.navigation_login }
            }
        }
    }

    /**
     * The current navigation destination of any MainActivity, here one the scenario doesn't own.
     */
    private fun destinationOf(a: MainActivity) =
        (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    /** Job: request permissions — what is missing (API 35: all six), a grant ticks it off, a refusal then offers the settings. */
    @Test
    fun requestPermissions() {
        loggedIn()
        shadowOf(app).denyPermissions(
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
        )
        openList(R.id.request_permission).use { s ->
            val list = { s.view().findViewById<RecyclerView>(R.id.recycler)!! }
            settle { (list().adapter?.itemCount ?: 0) > 0 }
            // Each row as the doctor sees it, scrolled to.
            fun row(i: Int): TextView {
                // Scrolling and idling the main looper binds the holder at i, so its title can be
                // read even when it started off screen.
                list().scrollToPosition(i)
                main.idle()
                return list().findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.txtTitle)!!
            }
            fun rows() = (0 until list().adapter!!.itemCount).map { row(it) }
            // A row is ticked when its left drawable shares its constant state with ic_checked.
            fun ticked(title: Int) = rows().first { it.text == str(title) }.compoundDrawables[0].constantState ==
                app.getDrawable(R.drawable.ic_checked)!!.constantState
            assertEquals(listOf(R.string.permission_nearby, R.string.permission_notification, R.string.permission_bluetooth,
                R.string.permission_bluetooth_scan, R.string.permission_location, R.string.permission_record_audio).map { str(it) },
                rows().map { it.text.toString() })
            assertFalse(ticked(R.string.permission_nearby))

            /** The system's permission dialog: answers the request the app made; returns the permission asked. */
            fun answer(granted: Boolean): String {
                // The system's permission request is recorded as an activity started for result;
                // its extras name the permissions asked.
                val asked = shadowOf(s.activity()).nextStartedActivityForResult!!.intent
                val perms = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
                // Granting in the shadow before the result arrives makes later permission checks
                // agree with the answer.
                if (granted) shadowOf(app).grantPermissions(*perms)
                val results = IntArray(perms.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
                shadowOf(s.activity()).receiveResult(asked, android.app.Activity.RESULT_OK, Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
                main.idle()
                // single: the screen asks one permission per request.
                return perms.single()
            }
            s.view().findViewById<View>(R.id.btnStart)!!.performClick()
            main.idle()
            assertEquals(Manifest.permission.NEARBY_WIFI_DEVICES, answer(true))
            settle { ticked(R.string.permission_nearby) }
            // The next one is asked at once: refused; the next tap offers the system settings for it.
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, answer(false))
            assertFalse(ticked(R.string.permission_notification))
            // After a refusal, Start shows an alert naming that permission instead of asking
            // again.
            s.view().findViewById<View>(R.id.btnStart)!!.performClick()
            settle { latestAlert() != null }
            assertTrue(alertTexts().contains(str(R.string.permission_notification)))
            clickAlert(AlertDialog.BUTTON_POSITIVE)
            val settings = s.started()!!
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
            assertEquals("package:" + app.packageName, settings.dataString)
            // "Start" again asks it and then the rest, each granted: the screen closes back to the list.
            s.view().findViewById<View>(R.id.btnStart)!!.performClick()
            main.idle()
            // List(5) answers five requests in turn; each grant makes the screen ask the next.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO), List(5) { answer(true) })
            s.at(R.id.navigation_patient_list)
        }
    }

    /** Job: upload notifications — an error one when sending fails, progress while the queue sends media. */
    @Test
    fun uploadNotifications() {
        loggedIn()
        queuedRecording()
        // The server fails the recording's upload (its chunk and its completion).
        server.fault = { r, _ -> if (r.path!!.contains("/media/") && r.method != "GET") MockResponse().setResponseCode(500) else null }
        openList().use { s ->
            s.openSettings()
            val send = s.view().findViewById<View>(R.id.btnSendData)!!
            settle { send.isShown }
            send.performClick()
            settle(20) { notifications.getNotification(1)?.extras?.getCharSequence("android.text") == str(R.string.upload_data_error) }
            assertEquals(str(R.string.upload_data), notifications.getNotification(1).extras.getCharSequence("android.title"))
            // With the hook cleared, the button shows again and the same recording is sent once
            // more.
            server.fault = null
            settle { send.isShown }
            send.performClick()
            settle(20) { notifications.getNotification(1)?.extras?.getCharSequence("android.text") == str(R.string.uploaded_data_count, 1, 1) }
            assertTrue(server.mediaIds.any { server.media(it)!!.completed })
        }
    }

    /**
     * Job: device reminder — the periodic check (every 15 min) with the app in the background posts
     * "don't forget to turn off the phonendoscope" while it is connected, and cancels it once it is gone.
     */
    @Test
    fun deviceReminder() {
        loggedIn()
        // The phonendoscope counts as connected before the app starts.
        stethoscopeOn()
        openList().use { s ->
            s.moveToState(Lifecycle.State.CREATED)   // the doctor leaves the app
            main.idle()
            assertFalse(app.isActivityRunning)
            // Read again on each call, since cancelling and enqueueing replace the unique work.
            val work = { app.workManager.getWorkInfosForUniqueWork("DeviceStateCheckWorker").get().single() }
            assertEquals(Duration.ofMinutes(15).toMillis(), work().periodicityInfo!!.repeatIntervalMillis)
            // A check now (the one enqueued at start is waiting on its own Bluetooth setup).
            app.workManager.cancelUniqueWork("DeviceStateCheckWorker").result.get()
            app.deviceStateWorker.enqueue()
            settle { notifications.getNotification(2) != null }
            val note = notifications.getNotification(2)
            assertEquals(str(R.string.warning), note.extras.getCharSequence("android.title"))
            assertEquals(str(R.string.dont_forget_turn_off_phonendoscope), note.extras.getCharSequence("android.text"))
            assertEquals(str(R.string.check_device_notification_channel_id), note.channelId)

            // The headset goes away before the next check.
            stethoscopeOff()
            // The next period: WorkManager times periodic work by the wall clock, which the test can't move
            // on 15 min, so the next check is started the same way.
            app.workManager.cancelUniqueWork("DeviceStateCheckWorker").result.get()
            app.deviceStateWorker.enqueue()
            // It waits 10 s for the headset, then clears the reminder.
            settle(20) { notifications.getNotification(2) == null }
        }
    }
}
