/*
 * Drives the whole app through each chat scenario, from opening the chat screen to what ends up in
 * the local repositories and in the fake server that ChatAppTest provides as `server`. Each test
 * prepares data locally or on that server and opens a session with openChat() inside `use`, so the
 * session is closed when the block ends. It then acts on views through the session and checks both
 * the device side and the server side. Sending, pushing, uploads and downloads finish
 * asynchronously, so each outcome that depends on them is first awaited with waitFor and only then
 * asserted.
 */
package ru.torsania.mobile.chat

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaRecorder
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import android.graphics.Matrix
import android.view.InputDevice
import android.view.MotionEvent
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaRecorder
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.model.visit.Exam
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.chat.VoiceRecordManager
import ru.torsania.mobile.ui.visits.data.ItemVisit
import ru.torsania.mobile.utils.SoundPlayerHelper
import ru.torsania.mobile.utils.view.TouchImageView

/** One test per chat job of issue 8, each from the app's start to what the user and the server see. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ChatJobsTest : ChatAppTest() {

    @Test
    fun openChat_showsLocalHistoryAndServerMessages_doctorTitle_marksRead() {
        // A message kept from an earlier session, which only the local database has.
        runBlocking { MessageRepository.createOrUpdateMessage(400, 1705300000000, patientId, null, true, true, false, "Вчерашний вопрос") }
        openChat().use { s ->
            // The seed's unread doctor message (shown, see openChat) came only through loadMessages on the websocket.
            assertTrue(s.chatTexts().contains("Вчерашний вопрос"))
            // The toolbar shows the doctor's full name, which arrives with the chat data rather
            // than at once, hence the wait.
            waitFor { texts(s.view(R.id.chat_toolbar_text_view)).contains("Сидоров Сергей Иванович") }
            // Opening the chat must mark the unread doctor message 503 as read on the server, and
            // the next line checks that the local copy follows.
            waitFor { server.messages.single { it["id"].asLong == 503L }["isRead"].asBoolean }
            // `single` also fails if message 503 was stored twice, for example once from the
            // websocket and once again later.
            waitFor { localMessages().single { it.remoteId == 503L }.isRead == true }
            // The local message 400 carries the earlier timestamp, so it comes first and the list
            // holds exactly these two rows.
            assertEquals(listOf(400L, 503L), localMessages().map { it.remoteId })
        }
    }

    @Test
    fun sendText_storedThenPostedByTheQueue_keepsServerId() {
        openChat().use { s ->
            (s.view(R.id.chat_message_send_edit_text) as EditText).setText("Добрый день, у меня вопрос")
            // The send button stores the message locally first, and the upload queue posts it
            // later.
            s.click(R.id.chat_message_fab)
            waitFor { s.chatTexts().contains("Добрый день, у меня вопрос") }
            // The input field is cleared once the message is taken.
            assertEquals("", (s.view(R.id.chat_message_send_edit_text) as EditText).text.toString())
            // remoteId stays null until the queue's POST succeeds and writes the server's id back
            // onto the stored row.
            waitFor { localMessages().any { it.message == "Добрый день, у меня вопрос" && it.remoteId != null } }
            val stored = localMessages().single { it.message == "Добрый день, у меня вопрос" }
            val posted = server.messages.single { it["message"].asString == "Добрый день, у меня вопрос" }
            assertEquals(posted["id"].asLong, stored.remoteId)
            assertTrue(posted["isPatient"].asBoolean)
            // The server's sendDate equals the local timestamp, so the post reuses the time the
            // message was stored with.
            assertEquals(stored.timestamp, posted["sendDate"].asLong)
            // server.calls logs each request as method and path.
            assertTrue(server.calls.contains("POST chat"))
        }
    }

    /** Also: a pulse exam of a patient the server doesn't know yet waits in the queue; the photo's upload leaves it, and it goes once the patient is known. */
    @Test
    fun sendPhoto_fromPicker_copiedDocumentCreatedChunksUploadedMarkerSent() {
        // The patient, its exam and the two data rows exist only locally. The returned patient is
        // given the server's patientId at the end of the test.
        val waiting = runBlocking {
            val patient = PatientRepository.createPatient("Иванов Иван Иванович", 0, "male", "850615400343", null, 7, null)
            val exam = ExaminationRepository.insertExam(patient, 6, "2024-05-01 10:00:00", "Норма")
            // Point numbers follow list order, so "97" is point 1 and "64" is point 2.
            listOf("97", "64").forEachIndexed { i, v -> ExaminationDataRepository.insertExamData(v, "2024-05-01 10:00:00", i + 1, 0, exam, null, "") }
            patient
        }
        // The 3000 bytes follow a varying pattern, so any lost, repeated or reordered chunk would
        // change the bytes compared below.
        val photo = ByteArray(3000) { (it * 7).toByte() }
        val uri = pickedFile("photo.jpg", photo)
        openChat().use { s ->
            s.click(R.id.chat_message_attach_image_view)
            var chooser: Intent? = null
            // The attach button starts a chooser for a result, and Robolectric records it as the
            // next started activity.
            s.onActivity { chooser = shadowOf(it).nextStartedActivityForResult.intent }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, (chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
            @Suppress("DEPRECATION")
            val offered = chooser!!.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { (it as Intent).action }
            // The order matters: video capture first, then the file picker, both offered beside
            // the primary photo capture.
            assertEquals(listOf(MediaStore.ACTION_VIDEO_CAPTURE, Intent.ACTION_GET_CONTENT), offered)
            // Returning the picked uri as the chooser's result stands in for the user choosing the
            // file.
            s.onActivity { shadowOf(it).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri)) }

            // The chat marker for an image starts with "<#1#0#", and its full form with the media
            // id is checked further down.
            waitFor { server.messages.any { it["message"].asString.startsWith("<#1#0#") } }
            // Exactly one document, holding the image media, is created for the photo.
            val doc = server.documents.single()
            val mediaId = doc["media"].asJsonObject["id"].asLong
            assertEquals("IMAGE", doc["media"].asJsonObject["mediaType"].asString)
            assertEquals(patientId, doc["patientId"].asLong)
            // The media counts as completed only after all of its bytes have arrived.
            waitFor { server.media(mediaId)!!.completed }
            assertArrayEquals(photo, server.mediaBytes(mediaId))
            assertEquals("photo.jpg", server.media(mediaId)!!.fileName)
            assertEquals("image/jpg", server.media(mediaId)!!.contentType)
            assertEquals("<#1#0#$mediaId#>", server.messages.last()["message"].asString)
            assertTrue(server.messages.last()["isPatient"].asBoolean)
            assertNotNull(s.chatRow("ImageMessageSentViewHolder"))
            // The local media rows are deleted once the upload finishes, so the count drops to
            // zero.
            waitFor { runBlocking { MediaRepository.totalMediaCount() } == 0 }
            // The picked file was copied into filesDir for the upload, and that copy is removed
            // afterwards.
            assertFalse(File(app.filesDir, "photo.jpg").exists())
            // The exam data of the patient unknown to the server is still queued after the photo's
            // upload has run.
            assertEquals(listOf("97", "64"), runBlocking { ExaminationDataRepository.listExamData() }.map { it.data })
            runBlocking { PatientRepository.updatePatientSetRemoteId(waiting, patientId) }
            // Running the queue again after the patient gets a remote id sends both rows, in point
            // order.
            app.uploadQueue.enqueue()
            waitFor { server.examData.map { it["data"].asString } == listOf("97", "64") }
        }
    }

    @Test
    fun sendVoice_holdToRecordTapToStop_m4aSentAsAudio() {
        openChat().use { s ->
            assertTrue(s.view(R.id.chat_message_mic_fab).performLongClick())
            assertTrue(VoiceRecordManager.getRecordingStatus())
            // The recorder is a private static field, so it is read by reflection with a null
            // receiver. Renaming that field breaks this test.
            val recorder = VoiceRecordManager::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(null) as MediaRecorder
            val mic: ShadowMediaRecorder = shadowOf(recorder)
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.state)
            assertEquals(MediaRecorder.AudioSource.MIC, mic.audioSource)
            assertEquals(MediaRecorder.OutputFormat.MPEG_4, mic.outputFormat)
            assertEquals(MediaRecorder.AudioEncoder.AAC, mic.audioEncoder)
            val recording = File(mic.outputPath)
            // The recording goes to the external cache directory with an .m4a name, which the test
            // reuses for the file name the server receives.
            assertEquals(app.externalCacheDir, recording.parentFile)
            assertTrue(recording.name.endsWith(".m4a"))
            // Robolectric's recorder writes nothing: the test writes what the microphone would have recorded.
            val voice = ByteArray(2500) { (it % 251).toByte() }
            recording.writeBytes(voice)

            // A plain tap on the same button stops the recording and sends it.
            s.click(R.id.chat_message_mic_fab)
            assertFalse(VoiceRecordManager.getRecordingStatus())
            waitFor { server.messages.any { it["message"].asString.startsWith("<#1#1#") } }
            val doc = server.documents.single()
            val mediaId = doc["media"].asJsonObject["id"].asLong
            assertEquals("AUDIO", doc["media"].asJsonObject["mediaType"].asString)
            waitFor { server.media(mediaId)!!.completed }
            assertArrayEquals(voice, server.mediaBytes(mediaId))
            assertEquals(recording.name, server.media(mediaId)!!.fileName)
            // The .m4a recording is uploaded as audio/mp4 and marked with "<#1#1#".
            assertEquals("audio/mp4", server.media(mediaId)!!.contentType)
            assertEquals("<#1#1#$mediaId#>", server.messages.last()["message"].asString)
            assertNotNull(s.chatRow("AudioMessageViewHolder"))
        }
    }

    @Test
    fun receivePushedMessage_shownAtOnce() {
        openChat().use { s ->
            val pushed = server.pushChat(patientId, "Анализы готовы, зайдите завтра")
            // The pushed message must appear in the open chat without reopening it, and only
            // afterwards is it stored locally under its server id.
            waitFor(5) { s.chatTexts().contains("Анализы готовы, зайдите завтра") }
            waitFor { localMessages().any { it.remoteId == pushed["id"].asLong } }
        }
    }

    @Test
    fun openMedia_imageLoadedFromServer_videoScreen_audioFetchedAndPlayed() {
        // A real 8×8 PNG is encoded so that the image screen can decode it into a drawable.
        val image = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val audio = ByteArray(1200) { (it % 97).toByte() }
        val imageId = doctorMedia("IMAGE", image, "xray.png", "image/png")
        val videoId = doctorMedia("VIDEO", ByteArray(900) { 1 }, "throat.mp4", "video/mp4")
        val audioId = doctorMedia("AUDIO", audio, "advice.m4a", "audio/mp4")
        // The second marker field follows the media type as paired here: 0 for image, 2 for video,
        // 1 for audio.
        server.pushChat(patientId, "<#1#0#$imageId#>")
        server.pushChat(patientId, "<#1#2#$videoId#>")
        server.pushChat(patientId, "<#1#1#$audioId#>")
        openChat().use { s ->
            waitFor { s.chatRows().size >= 4 }
            // Image: its screen loads the file from the server.
            s.chatRow("ImageMessageSentViewHolder")!!.findViewById<ImageView>(R.id.item_message_sent_image_view)!!.performClick()
            // Waiting for the fragment's view as well as the destination makes sure view lookups
            // find the new screen.
            waitFor { s.destination() == R.id.navigation_image && s.current()?.view != null }
            waitFor { (s.view(R.id.image) as ImageView).drawable != null }
            assertTrue(server.calls.contains("GET media/$imageId/file"))
            // Pinched to zoom, then the first finger lifted: the one left moves the picture by its own 10 px.
            val view = s.view(R.id.image) as TouchImageView
            // The private zoom matrix is read by reflection to measure scale and translation.
            val zoom = TouchImageView::class.java.getDeclaredField("zoomMatrix").apply { isAccessible = true }.get(view) as Matrix
            var t = 0L
            // Each event is 10 ms after the previous one, and each pointer is given as (id, x, y).
            fun touch(action: Int, vararg p: Triple<Int, Float, Float>) = view.onTouchEvent(MotionEvent.obtain(0, t++ * 10, action, p.size,
                p.map { MotionEvent.PointerProperties().apply { id = it.first; toolType = MotionEvent.TOOL_TYPE_FINGER } }.toTypedArray(),
                p.map { MotionEvent.PointerCoords().apply { x = it.second; y = it.third; pressure = 1f; size = 1f } }.toTypedArray(),
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
            touch(MotionEvent.ACTION_DOWN, Triple(0, 100f, 100f))
            // The pointer index is packed into the action: index 1 shifted by
            // ACTION_POINTER_INDEX_SHIFT marks the second finger going down.
            touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), Triple(0, 100f, 100f), Triple(1, 300f, 300f))
            // At i = 5 the fingers reach (50, 50) and (400, 400), so their spread grows from 200
            // to 350 on each axis and the picture zooms in.
            for (i in 1..5) touch(MotionEvent.ACTION_MOVE, Triple(0, 100f - 10 * i, 100f - 10 * i), Triple(1, 300f + 20 * i, 300f + 20 * i))
            // With no index bits the action lifts the pointer at index 0, which is finger 0,
            // leaving finger 1 at (400, 400).
            touch(MotionEvent.ACTION_POINTER_UP, Triple(0, 50f, 50f), Triple(1, 400f, 400f))
            val before = FloatArray(9).also { zoom.getValues(it) }
            touch(MotionEvent.ACTION_MOVE, Triple(1, 410f, 400f))
            val after = FloatArray(9).also { zoom.getValues(it) }
            assertTrue(after[Matrix.MSCALE_X] > 1f)
            // The translation moves by exactly 10. Had the pan measured from the lifted finger's
            // last point (50, 50), it would have moved by 410 − 50 = 360.
            assertEquals(10f, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f)
            s.click(R.id.close)
            // Back in the chat, the rows must be bound again before the next lookup.
            waitFor { s.destination() == R.id.navigation_chat && s.chatRows().size >= 4 }
            // Video: its screen (a close button only) opens and closes.
            s.chatRow("VideoMessageSentViewHolder")!!.findViewById<ImageView>(R.id.item_message_sent_image_view)!!.performClick()
            waitFor { s.destination() == R.id.navigation_video && s.current()?.view != null }
            s.click(R.id.close)
            waitFor { s.destination() == R.id.navigation_chat && s.chatRows().size >= 4 }
            // Audio: fetched from the server into the app's files and played.
            s.chatRow("AudioMessageViewHolder")!!.findViewById<android.view.View>(R.id.item_message_sent_image_play)!!.performClick()
            // The audio is saved under a fixed name in filesDir, not under its own name
            // advice.m4a.
            val played = File(app.filesDir, "Future Studio Icon.mp3")
            waitFor { server.calls.contains("GET media/$audioId/file") && played.exists() && played.readBytes().contentEquals(audio) }
            // The player is a private static field that may still be null until playback starts,
            // hence the nullable read inside waitFor.
            val player = SoundPlayerHelper::class.java.getDeclaredField("exoPlayer").apply { isAccessible = true }
            waitFor { (player.get(null) as ExoPlayer?)?.currentMediaItem != null }
            val exo = player.get(null) as ExoPlayer
            // The player plays the downloaded local file, not a stream from the server.
            assertEquals(android.net.Uri.fromFile(played), exo.currentMediaItem!!.localConfiguration!!.uri)
            assertTrue(exo.playWhenReady)
        }
    }

    @Test
    fun openExamOrVisitFromMessage_openExamToDeviceChoice_closedExamDialog_systemMessageToVisit() {
        // rest() creates records on the server and returns their JSON. Exam type 1 is left without
        // data, and type 6 gets two points, paired with the markers below.
        val openExam = rest("POST", "exam", """{"patientId":$patientId,"examTypeId":1}""")["id"].asLong
        val closedExam = rest("POST", "exam", """{"patientId":$patientId,"examTypeId":6}""")["id"].asLong
        rest("POST", "exam-data", """{"examId":$closedExam,"pointNumber":1,"data":"97"}""")
        rest("POST", "exam-data", """{"examId":$closedExam,"pointNumber":2,"data":"70"}""")
        val visit = rest("POST", "visit", """{"patientId":$patientId,"title":"Первичный осмотр"}""")["id"].asLong
        server.pushChat(patientId, "<#0#1#$openExam#1,2,3#0#>")
        server.pushChat(patientId, "<#0#6#$closedExam#1,2#0#>")
        // The system message carries the visit's id, which its row uses to open the visit.
        server.pushChat(patientId, "Открыт визит «Первичный осмотр»", visitId = visit, isSystem = true)
        openChat().use { s ->
            fun examRow(title: String) = s.chatRows().last { it.first == "ExMessageSentViewHolder" && title in texts(it.second) }.second
            waitFor { s.chatTexts().containsAll(listOf("Аускультация легких", "Пульс", "Открыт визит «Первичный осмотр»")) }

            // Tapping the exam of type 6 shows the closed-exam dialog and does not navigate away.
            examRow("Пульс").performClick()
            waitFor { shownDialog() != null }
            assertEquals(app.getString(R.string.exam_is_closed_title), shadowOf(shownDialog() as AlertDialog).title)
            assertEquals(R.id.navigation_chat, s.destination())
            // The dialog is dismissed so that the next taps reach the chat.
            shownDialog()!!.dismiss()

            s.chatRow("SystemMessageViewHolder")!!.performClick()
            waitFor { s.destination() == R.id.navigation_visit_details }
            @Suppress("DEPRECATION")
            assertEquals(visit, (s.current()!!.requireArguments().getSerializable("visit") as ItemVisit).visit.id)
            // Going back must return to the chat with its rows shown again.
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { s.destination() == R.id.navigation_chat && s.chatTexts().contains("Аускультация легких") }

            // The open exam goes to the device choice with the exam appointed, which leads on to its exam type's screen.
            examRow("Аускультация легких").performClick()
            waitFor { s.destination() == R.id.infoFragment }
            var path = listOf<Int>()
            // The back stack is read from the NavController to prove the route taken, not just the
            // screen reached.
            s.onActivity { a -> path = (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentBackStack.value.map { it.destination.id } }
            // The device choice sits between the chat and the info pages, so the app passed
            // through it on its own.
            assertEquals(listOf(R.id.navigation_chat, R.id.navigation_examination_select_device, R.id.infoFragment), path.takeLast(3))
            @Suppress("DEPRECATION")
            val appointed = s.current()!!.requireArguments().getSerializable("appointed_exam") as Exam
            // Exam keeps its id as a String, so the server's numeric id is compared in text form.
            assertEquals(openExam.toString(), appointed.id)
            assertEquals(1L, appointed.examType)
        }
    }
}
