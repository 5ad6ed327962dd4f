/*
 * Exercises the chat's rules through the running app: how a stored ResponseMessage becomes a chat
 * row from its text markers, the history request made when the chat opens, read marks sent to the
 * server and kept locally, the attach flow for camera thumbnails, picked files and offline, and
 * how the input's controls and offline sending behave. Every test after the first opens the chat
 * with openChat() inside use, so the screen is closed when the block ends. Each test then polls
 * with waitFor until the server's recorded messages, documents, media or calls, or the local
 * database, reach the expected state.
 */
package ru.torsania.mobile.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.ui.chat.data.AudioMessage
import ru.torsania.mobile.ui.chat.data.ExaminationMessage
import ru.torsania.mobile.ui.chat.data.ImageMessage
import ru.torsania.mobile.ui.chat.data.InvalidMessage
import ru.torsania.mobile.ui.chat.data.ItemMessage
import ru.torsania.mobile.ui.chat.data.SystemMessage
import ru.torsania.mobile.ui.chat.data.VideoMessage
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource
import ru.torsania.mobile.ui.home_patient_list.ItemPatient

/** The rules the chat jobs rest on: stored messages as chat rows, the history request, read marks, attachments, text sending. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ChatRulesTest : ChatAppTest() {

    @Test
    fun toMessage_textSystemMediaAndExamMarkers() {
        // The provision types are read after logging in; they supply the exam titles that exam
        // markers are matched against.
        loggedIn()
        val types = runBlocking { ProvisionDataSource.getData() }
        val patient = ItemPatient("П-1", "Петров Пётр Петрович", patientId, 1, Patient(patientId))
        // msg fixes both flags before sendDate to true, so every expected ItemMessage carries
        // true, true. The defaults give a doctor's text message with id 77, dated 1705309200000
        // ms.
        fun msg(text: String?, isOurs: Boolean = false, isSystem: Boolean = false, visitId: Long? = null, sendDate: Long? = 1705309200000, id: Long = 77) =
            ResponseMessage(id, patientId, visitId, text, isSystem, isOurs, true, true, sendDate).toMessage(patient, types)

        // Text: the doctor's plain, ours with the patient's label and name; read and sent flags carried.
        assertEquals(ItemMessage(77, "Здравствуйте", false, true, true, Date(1705309200000)), msg("Здравствуйте"))
        // The patient's own text keeps its surrounding spaces. Only system text is trimmed, as
        // shown by " Визит закрыт " below. The label "П-1" and the name come from the ItemPatient
        // passed in.
        assertEquals(ItemMessage(77, " Вопрос ", true, true, true, Date(1705309200000), "П-1", "Петров Пётр Петрович"), msg(" Вопрос ", isOurs = true))
        // Media markers <#1#type#mediaId#>: the id in the marker, not the message's; the side from isPatient.
        assertEquals(ImageMessage(9001, true, Date(1705309200000)), msg("<#1#0#9001#>", isOurs = true))
        // Spaces around a media marker are tolerated, and the marker still parses.
        assertEquals(AudioMessage(9002, false, Date(1705309200000)), msg(" <#1#1#9002#> "))
        assertEquals(VideoMessage(9003, false, Date(1705309200000)), msg("<#1#2#9003#>"))
        // An unknown media type (5) gives an InvalidMessage holding the raw text; a null text
        // gives InvalidMessage(null).
        assertEquals(InvalidMessage("<#1#5#9004#>"), msg("<#1#5#9004#>"))
        assertEquals(InvalidMessage(null), msg(null))
        // Exam markers <#0#examType#examId#points#status#>: the type's title from the provision, points that parse.
        assertEquals(ExaminationMessage("Аускультация сердца", "examinationPoints", 4100, 2, arrayListOf(1, 3), 1, Date(1705309200000)),
            msg("<#0#2#4100#1,x,3#1#>"))
        // Exam type 99 is absent from the provision, so the title is empty rather than the
        // conversion failing.
        assertEquals("", (msg("<#0#99#4101#1#0#>") as ExaminationMessage).title)
        // System messages: tied to their visit; an exam marker of type 1 is the doctor re-assigning an exam.
        assertEquals(SystemMessage("Визит закрыт", 3000, Date(1705309200000)), msg(" Визит закрыт ", isSystem = true, visitId = 3000))
        // A type 1 exam marker in a system message becomes this fixed text, and its visit is null
        // even though visitId 3000 was given.
        assertEquals(SystemMessage("Доктор переназначил обследование", null, Date(1705309200000)),
            msg("<#0#1#4102#1,2#0#>", isSystem = true, visitId = 3000))
        // Other exam types in a system message stay as raw text and keep their visit.
        assertEquals(SystemMessage("<#0#3#4103#1#0#>", 3000, Date(1705309200000)), msg("<#0#3#4103#1#0#>", isSystem = true, visitId = 3000))
        // No send date: dated now.
        val undated = msg("Без даты", sendDate = null).datetime!!.time
        // The date of an undated message is checked against the clock within a one-minute
        // tolerance.
        assertTrue(Math.abs(undated - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun history_loadMessagesAsksFromEightHoursBeforeTheNewestUnreadMessage() {
        // Sent from the patient's other phone ten minutes before the doctor's last message, which this app already has.
        rest("POST", "chat", """{"patientId":$patientId,"message":"С другого телефона","sendDate":${System.currentTimeMillis() - 600_000}}""")
        // pushChat returns the server's JSON for the message; its id, sendDate and text are stored
        // locally below, so the app already holds the newest doctor message.
        val last = server.pushChat(patientId, "Последнее сообщение врача")
        runBlocking {
            // An older greeting is stored under remote id 503 with a fixed date.
            MessageRepository.createOrUpdateMessage(503, 1705309200000, patientId, null, false, true, false, "Здравствуйте! Я ваш врач, пишите сюда.")
            MessageRepository.createOrUpdateMessage(last["id"].asLong, last["sendDate"].asLong, patientId, null, false, false, false, last["message"].asString)
        }
        openChat().use { s ->
            waitFor { s.chatTexts().contains("С другого телефона") }
            // Exactly three rows: the two already stored are not duplicated, and the other phone's
            // message is added because it falls within the window.
            assertEquals(3, localMessages().size)
        }
    }

    @Test
    fun readMarks_lastUnreadDoctorMessageSentOnOpen_newOnesMarkedWhileOpen_visitsBadgeRefreshed() {
        // This doctor message exists before the chat opens, so it is the one the open should mark
        // read.
        val second = server.pushChat(patientId, "Второе сообщение врача")["id"].asLong
        // The patient's own message is posted through REST, and its server id is read from the
        // reply.
        val own = rest("POST", "chat", """{"patientId":$patientId,"message":"Мой старый вопрос","sendDate":${System.currentTimeMillis()}}""")["id"].asLong
        openChat().use { s ->
            // isReadFrom names the last unread doctor message (not the patient's own): the server marks all up to it.
            waitFor { server.messages.filter { !it["isPatient"].asBoolean }.all { it["isRead"].asBoolean } }
            // The local copy of the doctor's message is marked read as well as the server's.
            waitFor { localMessages().single { it.remoteId == second }.isRead == true }
            // The patient's own message stays unread locally; read marks only touch doctor
            // messages.
            assertEquals(false, localMessages().single { it.remoteId == own }.isRead)

            // A message pushed while the chat is open must be shown, then marked read on the
            // server and in the database.
            val pushed = server.pushChat(patientId, "Пока чат открыт")["id"].asLong
            waitFor { s.chatTexts().contains("Пока чат открыт") }
            waitFor { server.messages.single { it["id"].asLong == pushed }["isRead"].asBoolean }
            waitFor { localMessages().single { it.remoteId == pushed }.isRead == true }

            // Back on the visits screen the chat's "read" result makes it ask the server for the unread count again.
            val before = server.calls.count { it == "GET patient/$patientId" }
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Passes only when the visits screen is current and at least one further GET patient
            // call was made.
            waitFor { s.destination() == R.id.navigation_visits && server.calls.count { it == "GET patient/$patientId" } > before }
        }
    }

    @Test
    fun attachments_cameraThumbnail_video_unsupportedFile_offline() {
        // A repeating pattern of 4000 bytes, so the uploaded copy can be compared byte for byte.
        val video = ByteArray(4000) { (it % 13).toByte() }
        val clip = pickedFile("clip.mp4", video)
        val notes = pickedFile("notes.txt", "заметки".toByteArray())
        val photo = pickedFile("photo.png", ByteArray(500) { 3 })
        openChat().use { s ->
            fun attach(result: Intent) {
                s.click(R.id.chat_message_attach_image_view)
                // Answers the activity the app started for a result with RESULT_OK and the given
                // intent, in place of a camera or file picker.
                s.onActivity { a -> shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, result) }
            }
            // Counts server messages that begin with the media marker of the given type: "<#1#0#"
            // for images, "<#1#2#" for video.
            fun sentMarker(type: Int, count: Int) = server.messages.filter { it["message"].asString.startsWith("<#1#$type#") }.size == count

            // A camera app that returns only a thumbnail: the app saves it as a JPEG and sends it as an image.
            attach(Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)))
            waitFor { sentMarker(0, 1) }
            // The newest document's media id is the image just sent.
            val image = server.documents.last()["media"].asJsonObject["id"].asLong
            // Upload completion is awaited before the name, type and bytes are checked.
            waitFor { server.media(image)!!.completed }
            // The saved name is "image", then digits, then ".jpeg".
            assertTrue(server.media(image)!!.fileName!!.matches(Regex("image\\d+\\.jpeg")))
            assertEquals("image/jpeg", server.media(image)!!.contentType)
            assertTrue(server.mediaBytes(image)!!.isNotEmpty())

            // A picked .mp4 goes as a video with its marker type 2.
            attach(Intent().setData(clip))
            waitFor { sentMarker(2, 1) }
            val doc = server.documents.last()
            val videoId = doc["media"].asJsonObject["id"].asLong
            assertEquals("VIDEO", doc["media"].asJsonObject["mediaType"].asString)
            waitFor { server.media(videoId)!!.completed }
            assertTrue(video.contentEquals(server.mediaBytes(videoId)!!))
            assertEquals("video/mp4", server.media(videoId)!!.contentType)
            assertEquals("<#1#2#$videoId#>", server.messages.last()["message"].asString)

            // Another type is copied into the app's files but not sent.
            attach(Intent().setData(notes))
            // The unsupported .txt file is still copied into filesDir under its own name.
            waitFor { File(app.filesDir, "notes.txt").exists() }
            waitFor { true }
            // Still only two documents, the image and the video, so the text file was never sent.
            assertEquals(2, server.documents.size)

            // Offline the document can't be created: the user is told, nothing is queued.
            setOnline(false)
            // The row count before the offline attempt, used to show that nothing was queued.
            val stored = localMessages().size
            attach(Intent().setData(photo))
            // The user is told through the file_is_not_saved toast.
            waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.file_is_not_saved) }
            assertEquals(2, server.documents.size)
            assertEquals(stored, localMessages().size)
        }
    }

    @Test
    fun textSending_controlsFollowInput_emptyNotSent_offlineStoredTrimmedAndShownUnsent() {
        openChat().use { s ->
            val input = s.view(R.id.chat_message_send_edit_text) as EditText
            fun shown(id: Int) = s.view(id).visibility == View.VISIBLE
            // With empty input the attach, send-icon and mic controls show, and the send button is
            // hidden.
            assertTrue(shown(R.id.chat_message_attach_image_view) && shown(R.id.chat_message_sent_image_view) && shown(R.id.chat_message_mic_fab))
            assertFalse(shown(R.id.chat_message_fab))
            val rows = localMessages().size
            // Pressing the send icon with nothing typed must not add a row.
            s.click(R.id.chat_message_sent_image_view)
            waitFor { true }
            assertEquals(rows, localMessages().size)

            // Any typed text, even padded with spaces, swaps the controls over to the send button.
            input.setText("  Вопрос без сети  ")
            assertFalse(shown(R.id.chat_message_attach_image_view) || shown(R.id.chat_message_sent_image_view) || shown(R.id.chat_message_mic_fab))
            assertTrue(shown(R.id.chat_message_fab))

            setOnline(false)
            s.click(R.id.chat_message_fab)
            // The row shows the text as typed, spaces included, while the stored copy below is
            // trimmed.
            waitFor { s.chatTexts().contains("  Вопрос без сети  ") }
            waitFor { localMessages().any { it.message == "Вопрос без сети" } }
            // A null remoteId means the message never reached the server.
            assertNull(localMessages().single { it.message == "Вопрос без сети" }.remoteId)
            val row = s.chatRows().last { it.first == "TextMessageSentViewHolder" }.second
            // An unsent row shows the single-check drawable as its status.
            assertEquals(R.drawable.ic_baseline_done_24, shadowOf(row.findViewById<ImageView>(R.id.item_message_sent_status)!!.drawable).createdFromResId)
            // After sending, the input is cleared, so the attach control is back.
            assertTrue(shown(R.id.chat_message_attach_image_view))
            // The 300 ms pause gives any stray send time to happen before checking that none
            // reached the server.
            Thread.sleep(300)
            waitFor { true }
            assertTrue(server.messages.none { it["message"].asString.contains("без сети") })
        }
    }
}
