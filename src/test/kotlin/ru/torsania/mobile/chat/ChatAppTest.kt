/*
 * Brings the app online and logged in, then walks it to the seed patient's chat the way a user
 * would. It also offers helpers for the three sides a chat test touches: the screen (views, chat
 * rows, texts, dialogs), the local message table, and the server's REST API acting as the clinic's
 * client. loggedIn must run before launch, since start routing reads the token, settings and
 * password. Picked files are served by FilesApp, a content provider over a cache folder, whose
 * streams come from the shadow content resolver.
 */
package ru.torsania.mobile.chat

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.R
import ru.torsania.mobile.api.UploadQueue
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.MainActivity
import ru.torsania.mobile.ui.registration.RegistrationStore

/**
 * The chat tests' base: the device online, the seed doctor logged in as the app keeps it (token,
 * the doctor's group settings from the server, an app password), and the chat reached as the user
 * reaches it: app start → password → patient list → the seed patient → visits → chat.
 */
abstract class ChatAppTest : AppTest() {
    /**
     * The patient openChat reaches; localMessages and doctorMedia both work with this id.
     */
    val patientId = 501L
    /**
     * Saved by loggedIn and typed digit by digit by openChat.
     */
    val password = "1357"

    /**
     * WorkManager is a process singleton that outlives Robolectric's per-test App: an upload run an
     * earlier test left retrying (offline) would hold this test's runs back for its 10-minute backoff,
     * so it is cancelled before the base class brings the device online (which wakes the queue).
     */
    @get:Rule
    val freshUploadQueue = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Calling result.get() blocks until the cancel has been applied, so no stale run
                // is left when the test body starts.
                app.workManager.cancelUniqueWork(UploadQueue.PROCESS_TAG).result.get()
                base.evaluate()
            }
        }
    }

    /** Token as the login screen stores it, group settings as login/unlock fetch them, an app password; the device's permissions and free space. */
    fun loggedIn() {
        // Gives filesDir 4,000,000 blocks in Robolectric's ShadowStatFs, 2,000,000 of them free
        // and available, so code that checks storage sees room.
        ShadowStatFs.registerStats(app.filesDir, 4_000_000, 2_000_000, 2_000_000)
        app.userManager.saveAccessToken(server.issueToken(), true)
        // runBlocking waits until doctor 7 has been fetched, so the group settings are in place
        // before launch routes.
        runBlocking { RegistrationStore.getDoctorById(7) }
        app.passwordManager.saveNewPassword(password)
        // The permissions are granted up front so that no runtime permission request interrupts
        // the walk to the chat.
        shadowOf(app).grantPermissions(
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO
        )
    }

    /** Starts the app logged in and online and walks to the seed patient's chat, until its history (the seed's doctor message) is shown. */
    fun openChat(): ActivityScenario<MainActivity> {
        loggedIn()
        val s = launch()
        // Also waits for the fragment's view, since the PIN buttons exist only once it is created.
        waitFor { s.destination() == R.id.navigation_enter_password && s.current()?.view != null }
        val digits = listOf(R.id.btn_password_input_number_0, R.id.btn_password_input_number_1, R.id.btn_password_input_number_2,
            R.id.btn_password_input_number_3, R.id.btn_password_input_number_4, R.id.btn_password_input_number_5,
            R.id.btn_password_input_number_6, R.id.btn_password_input_number_7, R.id.btn_password_input_number_8,
            R.id.btn_password_input_number_9)
        // A char minus '0' gives the digit's index: '3' - '0' = 3 selects
        // btn_password_input_number_3.
        password.forEach { s.click(digits[it - '0']) }
        // The list may load after the screen appears, so the wait covers both the destination and
        // the row.
        waitFor { s.destination() == R.id.navigation_patient_list && patientRow(s) != null }
        patientRow(s)!!.performClick()
        // The seed patient has an IIN: online, the app checks it in the registry and asks before opening.
        waitFor { (shownDialog() as? AlertDialog)?.let { shadowOf(it).message?.contains("900101300126") } == true }
        (shownDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { s.destination() == R.id.navigation_visits && s.current()?.view != null }
        s.click(R.id.home_chat_button)
        waitFor { s.destination() == R.id.navigation_chat && s.current()?.view != null }
        waitFor { s.chatTexts().any { "пишите сюда" in it } }
        return s
    }

    /**
     * Searches only the rows currently laid out as children, so the patient must be on screen.
     */
    private fun patientRow(s: ActivityScenario<MainActivity>): View? {
        val rv = s.view(R.id.home_recycler_view) as RecyclerView
        return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { texts(it).any { t -> "Петров" in t } }
    }

    fun ActivityScenario<MainActivity>.view(id: Int): View {
        var v: View? = null
        onActivity { v = it.findViewById(id) }
        // Fails with the view's resource name rather than a null-pointer error when the view is
        // missing.
        return v ?: throw AssertionError("no view ${app.resources.getResourceEntryName(id)}")
    }

    fun ActivityScenario<MainActivity>.click(id: Int) = view(id).performClick()

    /** The chat's rows on screen, as (view holder class name, row view). */
    fun ActivityScenario<MainActivity>.chatRows(): List<Pair<String, View>> {
        val rv = view(R.id.chat_recycler_view) as RecyclerView
        // The holder's simple class name tells the row kind; chatRow and the tests match on it.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { rv.getChildViewHolder(it).javaClass.simpleName to it }
    }

    /**
     * Takes the last matching child, which is the lowest such row on screen.
     */
    fun ActivityScenario<MainActivity>.chatRow(holder: String): View? = chatRows().lastOrNull { it.first == holder }?.second

    fun ActivityScenario<MainActivity>.chatTexts(): List<String> = chatRows().flatMap { texts(it.second) }

    /**
     * Only a dialog that is still showing counts, so a dismissed one reads as null.
     */
    fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun localMessages() = runBlocking { MessageRepository.listMessagesByPatientId(patientId) }

    // ---- the clinic's side (the doctor's client), through the stand-in's REST API -------------------

    private val http = OkHttpClient()
    /**
     * Lazy, so the token is issued by the running test's server on first use.
     */
    private val doctorToken by lazy { server.issueToken() }

    /**
     * Every request carries the doctor's bearer token. A non-GET without a body gets an empty one,
     * because OkHttp rejects methods such as POST and PUT without a body. A non-2xx response fails
     * the test through check. A reply that starts with '{' is parsed as an object; any other reply
     * gives null.
     */
    fun rest(method: String, path: String, body: ByteArray? = null, type: String = "application/json", headers: Map<String, String> = emptyMap()): JsonObject? {
        val req = Request.Builder().url(server.apiUrl + path).header("Authorization", "Bearer $doctorToken")
            .method(method, body?.toRequestBody(type.toMediaType()) ?: if (method == "GET") null else ByteArray(0).toRequestBody(type.toMediaType()))
        headers.forEach { (k, v) -> req.header(k, v) }
        http.newCall(req.build()).execute().use { r ->
            check(r.isSuccessful) { "$method $path: ${r.code}" }
            val text = r.body?.string().orEmpty()
            return if (text.startsWith("{")) JsonParser.parseString(text).asJsonObject else null
        }
    }

    /**
     * For JSON endpoints that answer with an object; the !! fails the test otherwise.
     */
    fun rest(method: String, path: String, json: String) = rest(method, path, json.toByteArray())!!

    /** A file the doctor sent as a chat document for the patient: its media id on the server. */
    fun doctorMedia(type: String, bytes: ByteArray, name: String, mime: String): Long {
        // Creates the document, whose reply holds the new media id.
        val id = rest("POST", "document", """{"mediaType":"$type","documentTypeId":1,"patientId":$patientId}""")
            .getAsJsonObject("media").get("id").asLong
        // PATCH sends all the bytes as one range; for 3000 bytes the header reads bytes
        // 0-2999/3000. PUT then sets the file name.
        rest("PATCH", "media/$id", bytes, mime, mapOf("X-Content-Range" to "bytes 0-${bytes.size - 1}/${bytes.size}"))
        rest("PUT", "media/$id", null, mime, mapOf("X-Content-Name" to name))
        return id
    }

    // ---- the device's files app, answering the picker's content URIs ---------------------------------

    fun pickedFile(name: String, bytes: ByteArray): Uri {
        // Registers FilesApp under its authority. The file goes into the provider's folder, named
        // by the URI's last segment.
        Robolectric.setupContentProvider(FilesApp::class.java, FilesApp.AUTHORITY)
        val file = File(FilesApp.dir(), name).apply { writeBytes(bytes) }
        val uri = Uri.parse("content://${FilesApp.AUTHORITY}/document/$name")
        // Robolectric's ParcelFileDescriptor can't close on this JDK: the content is handed over as a stream.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    class FilesApp : ContentProvider() {
        companion object {
            const val AUTHORITY = "test.files.documents"
            /**
             * Built from App.instance's cache directory and created if missing, so pickedFile and
             * the provider use the same folder.
             */
            fun dir() = File(ru.torsania.mobile.app.App.instance.cacheDir, "files-app").apply { mkdirs() }
        }
        private fun file(uri: Uri) = File(dir(), uri.lastPathSegment!!)
        override fun onCreate() = true
        /**
         * Answers any query with one row holding the display name and byte size, which is what a
         * picker's caller reads to name and size the file.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
        /**
         * No MIME type and no writes; the tests need only the name, the size and the registered
         * stream.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
