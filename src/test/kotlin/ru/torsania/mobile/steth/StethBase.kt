/*
 * Shared harness for the stethoscope and settings tests, built on AppTest. Before each test,
 * devices() resets the app's static state, feeds ShadowAudioRecord a square wave and registers a
 * Bluetooth HEADSET proxy; stopDevices() stops the audio again afterwards. Tests call loggedIn()
 * before openList(), which launches MainActivity and types the pin, and the scenario extensions
 * then walk from the patient list to an exam screen. Screens are read and driven through views or
 * through every window's Compose semantics tree, with click() pacing taps in real time. Audio the
 * app plays lands in Heard via HeardAudioTrack, and rest() seeds the clinic server over HTTP.
 */
package ru.torsania.mobile.steth

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.api.UploadQueue
import java.io.File
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowVisualizer
import android.media.audiofx.Visualizer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.MediaUtils
import ru.torsania.mobile.R
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.registration.RegistrationStore
import ru.torsania.mobile.utils.MicRecorder
import ru.torsania.mobile.utils.SoundPlayerHelper
import java.time.Duration
import kotlin.math.abs

/**
 * Base of the stethoscope and settings tests: a doctor signed in through the app's own managers (token,
 * the group's settings fetched from the stand-in server, an app password) reaching screens through the
 * real start → password → patient list → … path, and stand-ins for the devices that Robolectric's shadows
 * give: the stethoscope as a Bluetooth headset (HEADSET profile proxy with a connected device, its battery
 * broadcast, the SCO audio link's sticky broadcast, its SCO microphone as an audio input), wired headphones
 * as an audio output, the microphone's signal through ShadowAudioRecord and what is heard through
 * [HeardAudioTrack].
 */
abstract class StethBase : AppTest() {
    /**
     * ShadowLooper of the main thread. idle() runs its due tasks and idleFor() advances its clock;
     * every helper uses these to let posted UI work finish.
     */
    val main get() = shadowOf(Looper.getMainLooper())
    /**
     * The app password that loggedIn() saves and openList() types digit by digit. Each character
     * needs a matching btn_password_input_number_ button.
     */
    val pin = "1234"

    val audioManager: AudioManager get() = app.getSystemService(AudioManager::class.java)!!
    /**
     * Built with only its type set. stethoscopeOn and stethoscopeOff add and remove this same
     * instance, so both must use it.
     */
    val scoMic: AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()
    val headphones: AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
    /**
     * A getter, so each use asks the current app's BluetoothManager rather than keeping an adapter
     * from an earlier test.
     */
    val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter
    val stethoscope: BluetoothDevice get() = adapter.getRemoteDevice(STETHOSCOPE_ADDRESS)
    /**
     * Created by Shadow.newInstanceOf without running the class's constructor. devices() registers
     * it as the HEADSET proxy, and its shadow holds the connected-device list.
     */
    private val headset: BluetoothHeadset = Shadow.newInstanceOf(BluetoothHeadset::class.java)

    /** Amplitude of the microphone's (stethoscope's) signal: a square wave of ±[micLevel]. */
    private val micLevel: Short = 1000

    @Before
    fun devices() {
        // One app process per test, as on a phone: what the app's singletons kept from an earlier test goes.
        MicRecorder.stopStreaming()
        // Unsafe writes straight into a static field through its base and offset, ignoring Java's
        // access modifiers. This lets static fields of app and library classes be reset between
        // tests.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        // set() is used twice below. fileUrl gets the current server's media stream pattern, with
        // %d for the media id, and AndroidX's cached factory instance is cleared.
        @Suppress("DEPRECATION") fun set(f: java.lang.reflect.Field, v: Any?) = unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), v)
        set(SoundPlayerHelper::class.java.getDeclaredField("fileUrl"), "${app.userManager.getApiUrl()}media/%d/stream")
        // AndroidX keeps the factory of AndroidViewModels (AudioManagerState) with the first Application it saw.
        set(ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance"), null)
        // clear() resets only the count. Old samples stay in the ring, but level() never reads
        // more than count samples.
        Heard.clear()
        // The microphone delivers its samples in real time.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // At most 441 shorts per read, followed by 10 ms of sleep. That makes 441 samples
                // per 10 ms, or 44100 samples per second.
                val n = minOf(sizeInShorts, 441)
                // i restarts at 0 on each read, so samples 0–49 are +1000, 50–99 are −1000, and so
                // on. level() of this wave is exactly micLevel.
                for (i in 0 until n) audioData[offsetInShorts + i] = if ((i / 50) % 2 == 0) micLevel else (-micLevel).toShort()
                Thread.sleep(10)
                return n
            }
        })
        // With the adapter enabled and the proxy registered, the app's getProfileProxy gets
        // headset, whose connected devices decide whether a stethoscope is on.
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
    }

    @After
    fun stopDevices() {
        // Stops the player and the mic stream so that no thread keeps writing to Heard or reading
        // the source once it is cleared.
        SoundPlayerHelper.stopPlayer()
        MicRecorder.stopStreaming()
        ShadowAudioRecord.clearSource()
    }

    // ---- the stethoscope and the headphones ----

    /** The stethoscope switched on and paired: connected on the HEADSET profile, its SCO microphone an input. */
    fun stethoscopeOn() {
        shadowOf(headset).addConnectedDevice(stethoscope)
        // The second argument, true, notifies registered AudioDeviceCallbacks, as a real device
        // arrival would.
        shadowOf(audioManager).addInputDevice(scoMic, true)
        // The SCO audio link comes up when the app asks for it (the last state stays sticky).
        app.sendStickyBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED))
        // idle() delivers the broadcast and the callbacks to the app before the caller goes on.
        main.idle()
    }

    /** The stethoscope switched off: it leaves the HEADSET profile and the audio inputs. */
    fun stethoscopeOff() {
        // Reverses stethoscopeOn. The connection-state broadcast below is not sticky, so only
        // receivers registered at that moment see it.
        shadowOf(headset).removeDevice(stethoscope)
        shadowOf(audioManager).removeInputDevice(scoMic, true)
        app.sendStickyBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED))
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, stethoscope)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED))
        main.idle()
    }

    /** The headset reports its battery level, as the system broadcasts it. */
    fun stethoscopeBattery(level: Int) {
        // The action and extra are given as string literals. The level is passed through as given,
        // with no range check here.
        app.sendBroadcast(Intent("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
            .putExtra(BluetoothDevice.EXTRA_DEVICE, stethoscope)
            .putExtra("android.bluetooth.device.extra.BATTERY_LEVEL", level))
        main.idle()
    }

    fun headphones(plugged: Boolean) {
        // true notifies device callbacks; liveListening relies on this to stop and restart
        // streaming.
        if (plugged) shadowOf(audioManager).addOutputDevice(headphones, true)
        else shadowOf(audioManager).removeOutputDevice(headphones, true)
        main.idle()
    }


    // ---- logged in, through the real screens ----

    /** A doctor signed in (token, the group's settings from the server, app password), with the app's permissions. */
    fun loggedIn() {
        // A phone with free storage (the patient list warns when it runs low).
        ShadowStatFs.registerStats(app.filesDir.path, 1_000_000, 900_000, 900_000)
        // The runtime permissions are granted up front so that no permission dialog interrupts the
        // walk through the screens.
        shadowOf(app).grantPermissions(
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
        )
        signIn()
        // Runs the store's suspend lookup for doctor id 7 to completion on this thread before the
        // password is saved.
        runBlocking { RegistrationStore.getDoctorById(7) }
        app.passwordManager.saveNewPassword(pin)
    }

    /** Launches the app and types the password on its keypad; returns on the patient list (or [next]). */
    fun openList(next: Int = R.id.navigation_patient_list): ActivityScenario<MainActivity> {
        // at() waits for the given destination, so a start that never reaches the password screen
        // fails here.
        val s = launch()
        s.at(R.id.navigation_enter_password)
        pin.forEach { d ->
            val id = app.resources.getIdentifier("btn_password_input_number_$d", "id", app.packageName)
            // Button ids are looked up by name at run time. A digit without such a button gives id
            // 0, and the !! then fails.
            s.view().findViewById<View>(id)!!.performClick()
        }
        // The caller chooses where typing the pin should end; the patient list is the default.
        s.at(next)
        return s
    }

    /** From the patient list: the seed's patient 501, confirmed when the app asks; returns on its visits. */
    fun ActivityScenario<MainActivity>.openPatient() {
        // A lambda rather than a value, so each call finds the RecyclerView in the current view
        // even if it was recreated.
        val list = { view().findViewById<RecyclerView>(R.id.home_recycler_view)!! }
        // Waits until the first row is laid out. Position 0 is taken as patient 501, so that
        // patient must be listed first.
        settle { list().findViewHolderForAdapterPosition(0) != null }
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The confirmation dialog appears asynchronously; its positive button leads to the visits
        // screen.
        settle { latestAlert() != null }
        clickAlert(AlertDialog.BUTTON_POSITIVE)
        at(R.id.navigation_visits)
    }

    /** From the patient's visits: exam button → the stethoscope card → [examTitle] → (info) → the points screen. */
    fun ActivityScenario<MainActivity>.openAudioExam(examTitle: String) {
        view().findViewById<View>(R.id.home_start_examination_button)!!.performClick()
        at(R.id.navigation_examination_select_device)
        // The connected-devices group: the stethoscope's card first, then the otoscope's (pictures only).
        settle { nodes().any { n -> n.texts().contains("Device icon") } }
        click(nodes().first { n -> n.texts().contains("Device icon") })
        // The exam title is a Compose text. click() climbs from it to the nearest clickable
        // ancestor.
        settle { nodes().any { n -> n.texts().contains(examTitle) } }
        click(examTitle)
        at(R.id.navigation_audio_exam_points)
    }

    /** Taps the list row (a RecyclerView item) of the current screen that shows [text]. */
    fun ActivityScenario<MainActivity>.tapRow(text: String) {
        // Collects the direct children of every RecyclerView in the tree, which are its laid-out
        // rows. It does not look for lists nested inside a row.
        fun rows(v: View): List<View> = when (v) {
            is RecyclerView -> (0 until v.childCount).map { v.getChildAt(it) }
            is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
            else -> emptyList()
        }
        fun recyclers(v: View): List<RecyclerView> = when (v) {
            is RecyclerView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
            else -> emptyList()
        }
        // The predicate either finds a row or scrolls every RecyclerView down 200 px and returns
        // false. Each retry therefore looks 200 px further, until settle gives up.
        try {
            // Rows below the screen's end are reached by scrolling, as the doctor would.
            settle { rows(view()).any { texts(it).contains(text) } || false.also { recyclers(view()).forEach { it.scrollBy(0, 200) } } }
        } catch (e: AssertionError) {
            // The rethrown error lists the texts of every row on screen, to show what was there
            // instead.
            throw AssertionError("no row '$text' in ${rows(view()).map { texts(it) }}")
        }
        // Rows are read again because scrolling may have rebound them.
        rows(view()).first { texts(it).contains(text) }.performClick()
        main.idle()
    }

    /**
     * A recorded heart point of patient 501 queued for upload, as the review screen leaves it (local
     * patient, exam, exam data with a comment, the WAV and its chunk). The app's own upload run at start
     * is over first, so the queue waits for its next trigger.
     */
    fun queuedRecording(): File {
        // Cancelled before it ran, the start's run could still begin after the cancel returned and
        // send the recording early, so it is let finish (or back off) first.
        waitFor { app.workManager.getWorkInfosForUniqueWork(UploadQueue.PROCESS_TAG).get().all { it.state.isFinished || it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 } }
        // Waiting on the result means the unique work is no longer scheduled once the next line
        // starts.
        app.workManager.cancelUniqueWork(UploadQueue.PROCESS_TAG).result.get()
        // The queue's own status must also leave Started and InProcess, because a run still in
        // progress could pick up the new rows.
        waitFor { app.uploadQueue.queueStatus.value.let { it !is QueueStatus.Started && it !is QueueStatus.InProcess } }
        // The inserts run on Dispatchers.IO and block this thread until the file is returned.
        return runBlocking(Dispatchers.IO) { queueRecording() }
    }

    private suspend fun queueRecording(): File {
        // 0.2 s gives 8820 samples, which is 17640 data bytes and a 17684-byte file with the
        // 44-byte header.
        val file = File(app.cacheDir, "dnd-ausc-queued.wav").apply { writeBytes(wav(0.2)) }
        // 7 is the doctor id that loggedIn() looks up, and 501 is the patient number the docstring
        // names.
        val patient = PatientRepository.createPatient("Петров Пётр Петрович", 0, "male", "900101300126", null, 7, 501)
        val exam = ExaminationRepository.insertExam(patient, 2, "2024-05-01 10:00:00", null)
        val data = ExaminationDataRepository.insertExamData(null, "2024-05-01 10:00:00", 1, 0, exam, null, "тихо")
        // The media and its chunks are tied to the exam data and carry STETHOSCOPE_ADDRESS. The
        // file stays in cacheDir and is returned so tests can check it is kept.
        MediaRepository.insertMediaWithChunks(data, file, 0.0, STETHOSCOPE_ADDRESS)
        return file
    }

    // ---- the clinic's side, through the stand-in's REST ----

    fun rest(method: String, path: String, body: ByteArray? = null, type: String = "application/json", headers: Map<String, String> = emptyMap()): JsonObject {
        // Every call gets a fresh token from server.issueToken(). Because header() replaces, an
        // Authorization entry in headers overrides it.
        val req = Request.Builder().url(server.apiUrl + path).header("Authorization", "Bearer ${server.issueToken()}")
            .apply { headers.forEach { (k, v) -> header(k, v) } }
            .method(method, body?.toRequestBody(type.toMediaType())).build()
        // A new OkHttpClient per call. use closes the response once the body has been read.
        OkHttpClient().newCall(req).execute().use { r ->
            val text = r.body!!.string()
            // Any non-2xx status fails the test with the method, path, code and body.
            if (!r.isSuccessful) throw AssertionError("$method $path: ${r.code} $text")
            // An empty body yields an empty JsonObject. Anything else must parse as a JSON object
            // or parsing throws.
            return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }
    }

    /**
     * Shorthand for JSON bodies: the string's bytes are sent with the default application/json
     * type.
     */
    fun rest(method: String, path: String, json: String) = rest(method, path, json.toByteArray())

    /** A WAV of [seconds] of quiet noise, as the app records them (mono, 44100 Hz, 16 bit). */
    fun wav(seconds: Double): ByteArray {
        // For example, 3.0 s gives 132300 samples and 264600 data bytes.
        val n = (44100 * seconds).toInt()
        // The fixed seed 7 makes the same duration always produce the same bytes. Each sample lies
        // in −500..499.
        val random = java.util.Random(7)
        val data = java.nio.ByteBuffer.allocate(n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        repeat(n) { data.putShort((random.nextInt(1000) - 500).toShort()) }
        // The header's two length fields are patched in place: offset 4 gets 36 plus the data
        // size, and offset 40 gets the data size. For 3 s these are 264636 and 264600.
        return MediaUtils.wavFileHeader(1, 44100, 88200, 16).also { h ->
            java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + n * 2).putInt(40, n * 2)
        } + data.array()
    }

    // ---- waiting, screens ----

    fun ActivityScenario<MainActivity>.view(): View = current()?.view ?: activity().window.decorView

    inline fun <reified T : Fragment> ActivityScenario<MainActivity>.fragment(): T {
        // Looks only among the NavHostFragment's children and takes the last fragment of type T.
        // It throws when there is none.
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /**
     * Only a dialog that is still showing counts, so a dismissed one reads as null.
     */
    fun latestAlert(): android.app.Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The texts of the dialog's view tree, or an empty list when no dialog is shown.
     */
    fun alertTexts(): List<String> = latestAlert()?.window?.decorView?.let { texts(it) }.orEmpty()

    /**
     * AppCompat's AlertDialog does not extend the platform's, so both types are handled. The main
     * looper is idled after the click so its handlers run.
     */
    fun clickAlert(which: Int) = when (val d = latestAlert()) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(which).performClick()
        is AlertDialog -> d.getButton(which).performClick()
        else -> throw AssertionError("no alert shown")
    }.also { main.idle() }

    // ---- Compose, through its semantics (every window) ----

    private fun roots(): List<View> {
        // Reflection on WindowManagerGlobal's view list yields the root of every window, dialogs
        // and popups included, so Compose content there is found too. Detached roots are dropped.
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }
    }

    /**
     * merged=true walks the merged tree, where descendants' texts fold into their clickable
     * parent. false walks every node separately.
     */
    fun nodes(merged: Boolean = true): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out.add(n); n.children.forEach(::walk) }
        fun find(v: View) {
            // The search continues below a Compose root into its child views, so Compose nested
            // inside an AndroidView is found as well.
            if (v is RootForTest) walk(if (merged) v.semanticsOwner.rootSemanticsNode else v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        roots().forEach(::find)
        return out
    }

    /**
     * A node's readable strings: its Text entries, then its editable text if any, then its content
     * descriptions.
     */
    fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Uses the unmerged tree so that each text appears once, as its own entry.
     */
    fun composeTexts(): List<String> = nodes(merged = false).flatMap { it.texts() }

    /**
     * Prefers the last clickable node holding the text, then the last node of any kind. Roots are
     * walked in window order, so a later window such as a dialog wins over the screen beneath it.
     */
    fun node(text: String): SemanticsNode =
        nodes().lastOrNull { n -> n.texts().contains(text) && n.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: nodes().lastOrNull { n -> n.texts().contains(text) }
            ?: throw AssertionError("no node '$text' in ${composeTexts()}")

    /**
     * Wall-clock time of the previous click(), shared by every click in the test.
     */
    private var lastClick = 0L

    /**
     * Taps the node (or the nearest clickable around it) through its real click handler, at a person's
     * pace: the app's buttons ignore taps for half a second (real time) after one; safeClick's half second
     * starts once the screen has recomposed, so the pause is counted from then.
     */
    fun click(n: SemanticsNode) {
        // 700 ms leaves a margin over the buttons' 500 ms guard, and the main looper keeps
        // draining while it waits.
        while (System.currentTimeMillis() < lastClick + 700) { main.idle(); Thread.sleep(20) }
        var c: SemanticsNode? = n
        // Climbs parents to the nearest node with OnClick. If there is none, the !! below fails.
        while (c != null && c.config.getOrNull(SemanticsActions.OnClick) == null) c = c.parent
        c!!.config[SemanticsActions.OnClick].action!!.invoke()
        main.idle()
        lastClick = System.currentTimeMillis()
    }

    fun click(text: String) = click(node(text))

    /** Scrolls the screen's lazy list or grid (through its semantics) until [text] is shown. */
    fun scrollTo(text: String) {
        // Nothing is scrolled if the text is already shown.
        if (nodes().any { it.texts().contains(text) }) return
        // The first node offering ScrollToIndex is taken as the list; first() throws when there is
        // none.
        val list = nodes().first { it.config.contains(SemanticsActions.ScrollToIndex) }
        for (i in 0 until 50) {
            // Indexes 0 to 49 are tried in turn, each followed by idle() so the new items compose
            // before the check.
            list.config[SemanticsActions.ScrollToIndex].action!!.invoke(i)
            main.idle()
            if (nodes().any { it.texts().contains(text) }) return
        }
        throw AssertionError("'$text' not found scrolling")
    }

    /**
     * Whether the app's button titled [text] is shown enabled: its buttons take every tap and draw a
     * disabled state as a gray title (the colour the doctor sees). False while no such button is shown.
     */
    fun enabled(text: String): Boolean {
        // The unmerged node holding the text and offering a text layout is the title; the last
        // match wins.
        val title = nodes(merged = false).lastOrNull { it.texts().contains(text) && it.config.contains(SemanticsActions.GetTextLayoutResult) }
            ?: return false
        val layout = mutableListOf<TextLayoutResult>()
        title.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        // Enabled means the drawn colour differs from colorTextGray. Having no layout result
        // counts as not enabled.
        return layout.firstOrNull()?.let { it.layoutInput.style.color != Color(app.getColor(R.color.colorTextGray)) } ?: false
    }

    fun SemanticsNode.type(text: String) {
        // Sets the text through the field's own SetText handler, replacing whatever it held.
        config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        main.idle()
    }

    /**
     * Formats args into the resource string, as getString(id, vararg) does.
     */
    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    companion object {
        // Used as the remote Bluetooth device's address and stored with queued media. The review
        // screen must report it back.
        const val STETHOSCOPE_ADDRESS = "00:1A:7D:DA:71:13"
    }
}

/** The samples the app wrote to the audio output: what the doctor hears in the headphones. */
object Heard {
    /**
     * Keeps 8192 samples of history; level() reads at most that many.
     */
    private val ring = ShortArray(8192)
    /**
     * The total number of samples ever added. It never wraps back, so it also serves as the ring's
     * write position.
     */
    private var count = 0L

    @Synchronized fun clear() { count = 0 }

    @Synchronized fun add(data: ShortArray, from: Int, size: Int) {
        // The slot is count mod 8192. For example, the sample added when count is 8194 goes to
        // slot 2.
        for (i in from until from + size) ring[(count++ % ring.size).toInt()] = data[i]
    }

    /** How many samples were written so far. */
    @Synchronized fun total(): Long = count

    /** Mean absolute value of the last [n] samples heard (0 when none). */
    @Synchronized fun level(n: Int = 2000): Int {
        // k is the smallest of n, the samples written and the ring size. If fewer than n samples
        // have arrived, the mean covers just those.
        val k = minOf(n.toLong(), count, ring.size.toLong()).toInt()
        if (k == 0) return 0
        var sum = 0L
        // Walks back from the newest sample; j = 1 reads slot (count − 1) mod 8192.
        for (j in 1..k) sum += abs(ring[((count - j) % ring.size).toInt()].toInt())
        // An integer mean. For the ±1000 square wave every term is 1000, so the level is 1000.
        return (sum / k).toInt()
    }
}

/**
 * Robolectric's AudioTrack shadow takes bytes and floats but not the 16-bit samples the app writes; this
 * one also takes those, keeping them as what is heard.
 */
@Implements(AudioTrack::class)
class HeardAudioTrack : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, format: Int, isBlocking: Boolean): Int {
        // Every short written is copied to Heard. Returning sizeInShorts reports that all of them
        // were taken.
        Heard.add(audioData, offsetInShorts, sizeInShorts)
        return sizeInShorts
    }
}

/** Robolectric's Visualizer shadow lacks the platform's static capture limits; these are a phone's. */
@Implements(Visualizer::class)
class PhoneVisualizer : ShadowVisualizer() {
    companion object {
        /**
         * Capture sizes from 128 to 1024 samples.
         */
        @JvmStatic @Implementation fun getCaptureSizeRange(): IntArray = intArrayOf(128, 1024)
        /**
         * The rate is in the milliHertz the Visualizer API uses.
         */
        @JvmStatic @Implementation fun getMaxCaptureRate(): Int = 20000
    }
}
