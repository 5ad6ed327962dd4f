/*
 * Checks the upload queue against the test server: what gets sent and in which order, what is kept
 * or removed locally afterwards, and what happens when a reply is lost or the network can't be
 * used. Each test queues data through NetBase. It then either runs the queue directly with
 * runQueue or lets the app's network callback start ProcessQueueWorker, and reads back the
 * server's recorded calls and bodies. server.fault picks requests whose reply is dropped, so a
 * test can stop a run at a chosen call and check how the next run resumes. Local state is read
 * through queued and the chunk repositories after each run.
 */
package ru.torsania.mobile.net

import android.app.NotificationManager
import androidx.work.ListenableWorker
import java.util.concurrent.ThreadPoolExecutor
import java.util.zip.GZIPInputStream
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType

@RunWith(AppRunner::class)
class UploadQueueTest : NetBase() {

    /**
     * Job: what was queued offline (an exam with two recorded points, one over 5 MiB, their comments and the
     * decision, a chat message, a log) goes out when the network is validated: App's network callback wakes the
     * queue, WorkManager (App's one-thread configuration) runs ProcessQueueWorker, the calls come in the code's
     * order, and what the server took is removed or marked locally.
     */
    @Test
    fun validatedNetworkRunsWorkerThatSendsQueueInOrder() {
        signIn()
        // The data is queued while offline, so nothing is sent until the network comes back below.
        setOnline(false)
        // CHUNK + 1000 bytes gives two ranges, 0..5,242,879 and 5,242,880..5,243,879; the
        // 3000-byte file fits in one.
        val big = recording("point1.wav", CHUNK + 1000)
        val small = recording("point2.wav", 3000)
        // Bytes are read now because the files are deleted once the server has taken them.
        val bigBytes = big.readBytes()
        val smallBytes = small.readBytes()
        val log = recording("dnd1.log.gz", 700)
        val logBytes = log.readBytes()
        // Patient 501 gets one exam of two recorded points, and its decision goes last in the
        // comments.
        queuedExam(localPatient(), 1, "Норма", "хрипы справа" to big, "чисто" to small)
        val message = io {
            // Registers the log file as one pending upload, which is the fifth entry of queued().
            FileChunksRepository.insertFileChunk(log.path, "", 0)
            MessageRepository.createMessage(1_700_000_000_000, 501, null, "Добрый день", true, false, false)
        }
        // One exam, two data rows, two media, one unsent message and one log upload.
        assertEquals(listOf(1, 2, 2, 1, 1), queued())

        // Going online, not runQueue, starts this run; the test waits for a WorkManager run that
        // wasn't there before and has succeeded.
        newUploadRun { setOnline(true) }

        // App's WorkManager executor allows one thread, so upload runs can't overlap.
        assertEquals(1, (app.workManager.configuration.executor as ThreadPoolExecutor).maximumPoolSize)
        val exam = server.exams.single()
        assertEquals(501L, exam["patientId"].asLong)
        // Sorting by point number makes media[0] the big recording and media[1] the small one.
        val data = server.examData.sortedBy { it["pointNumber"].asInt }
        val media = data.map { it["media"].asJsonObject["id"].asLong }
        assertTrue(bigBytes.contentEquals(server.mediaBytes(media[0])))
        assertTrue(smallBytes.contentEquals(server.mediaBytes(media[1])))
        // The big file's ranges are the first full 5 MiB and then the last 1000 bytes.
        assertEquals(listOf(0L..CHUNK - 1L, CHUNK.toLong()..CHUNK + 999L), server.media(media[0])!!.ranges)
        assertEquals("point1.wav", server.media(media[0])!!.fileName)
        val comments = exam["profile"].asJsonObject["data"].asJsonObject["comments"].asString
        // The comments join the two point comments, 12 empty lines and the decision with newlines,
        // 15 lines in all.
        assertEquals(listOf("хрипы справа", "чисто") + List(12) { "" } + "Норма", comments.split("\n"))
        val sent = server.messages.single { it["message"].asString == "Добрый день" }
        // The log upload is complete, and its bytes equal the local file's.
        assertTrue(logBytes.contentEquals(server.logs.values.single { it.completed }.bytes))

        val examId = exam["id"].asLong
        val profileId = exam["profile"].asJsonObject["id"].asLong
        // The expected order is: the exam, its two data rows, the big file's two ranges and
        // completion, the small file's single range and completion, the exam fetched and its
        // profile updated, the chat message, and the log in three steps.
        assertEquals(listOf("POST exam", "POST exam-data", "POST exam-data",
            "PATCH media/${media[0]}", "PATCH media/${media[0]}", "PUT media/${media[0]}", "PATCH media/${media[1]}", "PUT media/${media[1]}",
            "GET exam/$examId", "PUT profile/$profileId", "POST chat",
            "POST media/log/create", "POST media/log/uploading", "POST media/log/uploaded"), server.calls)

        // Taken: exam, data, media and log rows gone with their files, chunks marked sent, the message holds its server id.
        assertEquals(listOf(0, 0, 0, 0, 0), queued())
        // Files the server took are deleted from the files directory.
        assertFalse(big.exists() || small.exists() || log.exists())
        assertTrue(io { MediaChunksRepository.listMediaChunks(1) + MediaChunksRepository.listMediaChunks(2) }.isEmpty())
        // The sent message stays in the local database and gets the server's id as its remoteId.
        assertEquals(sent["id"].asLong, io { MessageRepository.listMessagesByPatientId(501) }.single { it.id == message }.remoteId)
        // The notice reports two of two items sent.
        assertEquals(app.getString(R.string.uploaded_data_count, 2, 2), shownUploadNotice())
    }

    /**
     * Reads the text of the data-sending notification, or null when none is shown.
     */
    private fun shownUploadNotice(): CharSequence? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(NotificationType.DATA_SENDING.notificationId)?.let { shadowOf(it).contentText }

    /**
     * Rule: a recording goes in 5 MiB ranges; when a chunk's reply is lost the upload stops and the next run
     * sends only the chunks not yet taken, to the same server media (the point is not sent again); when the
     * completion's reply is lost, the next run's completion gets 409 from the server, which counts as done.
     */
    @Test
    fun mediaResumesAfterFailedChunkAndCompletion409CountsAsDone() {
        signIn()
        // 2 × CHUNK + 10 bytes gives three ranges, the last only 10 bytes long.
        val file = recording("point1.wav", 2 * CHUNK + 10)
        val bytes = file.readBytes()
        queuedExam(localPatient(), 8, null, "" to file)
        // The local media id, used to read its chunk rows between runs.
        val local = io { MediaRepository.listMedia() }.single().id!!
        // The server takes the request and then closes the connection, so the app sees a failure
        // although the data arrived.
        val dropReply = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)

        // Drops the reply to the PATCH whose range starts at CHUNK, which is the second chunk.
        server.fault = { r, _ -> dropReply.takeIf { r.method == "PATCH" && r.getHeader("X-Content-Range")!!.startsWith("bytes $CHUNK-") } }
        runQueue()
        val media = server.examData.single()["media"].asJsonObject["id"].asLong
        // The server holds the first two ranges: the second arrived although its reply was lost,
        // and the third was never sent.
        assertEquals(setOf(0L until CHUNK, CHUNK.toLong() until 2L * CHUNK), server.media(media)!!.ranges.toSet())
        // Locally, the rows numbered 1 and 2 remain: the one whose reply was lost and the one
        // never sent.
        assertEquals(listOf(1L, 2L), io { MediaChunksRepository.listMediaChunks(local) }.map { it.number })
        // The exam, data and media rows wait for the rest.
        assertEquals(listOf(1, 1, 1, 0, 0), queued())
        assertEquals(app.getString(R.string.upload_data_error), shownUploadNotice())

        // This time the reply to the completion PUT is dropped.
        server.fault = { r, _ -> dropReply.takeIf { r.method == "PUT" && r.path!!.endsWith("media/$media") } }
        runQueue()
        assertTrue(server.media(media)!!.completed)
        // toSet collapses a range that arrives more than once; the third range, of 10 bytes, is
        // now there.
        assertEquals(setOf(0L until CHUNK, CHUNK.toLong() until 2L * CHUNK, 2L * CHUNK..2L * CHUNK + 9), server.media(media)!!.ranges.toSet())
        // All chunk rows are gone, yet the exam, data and media stay queued because the
        // completion's reply never came.
        assertTrue(io { MediaChunksRepository.listMediaChunks(local) }.isEmpty())
        assertEquals(listOf(1, 1, 1, 0, 0), queued())

        server.fault = null
        // Calls made from here on belong to the third run.
        val before = server.calls.size
        runQueue()
        // The only media or exam-data call is the completion again: no new data row and no chunk,
        // and its answer ends the upload.
        assertEquals(listOf("PUT media/$media"), server.calls.drop(before).filter { "media" in it || "exam-data" in it })
        assertEquals(listOf(0, 0, 0, 0, 0), queued())
        assertFalse(file.exists())
        // The point was sent once across the three runs.
        assertEquals(1, server.examData.size)
        assertTrue(bytes.contentEquals(server.mediaBytes(media)))
    }

    /**
     * Rules: an exam goes only when its patient is on the server and, where the group requires a decision,
     * once it has one; entered values the server took are removed, and the exam with the last of them. A new
     * local patient is not sent by the queue (the confirm dialog sends it), and its exam and a message of a
     * patient the server doesn't know wait.
     */
    @Test
    fun examWaitsForConfirmedPatientAndRequiredDecision() {
        signIn()
        // The doctor group requires a decision before an exam goes.
        app.userManager.setDoctorGroupSettings(DoctorGroupSettings(examDecisionRequired = true))
        val patient = localPatient()
        // This exam has a value but no decision, so it is held back.
        val undecided = queuedExam(patient, 6, null, "" to "98")
        queuedExam(patient, 6, "Норма", "" to "97", "" to "64")
        // A second local patient, unknown to the server, with its own iin.
        val unconfirmed = queuedExam(localPatient(remoteId = null, iin = "850615400343"), 6, "Норма", "" to "99")
        // The message is addressed to patient -1, whom the server doesn't know.
        io { MessageRepository.createMessage(1_700_000_000_000, -1, null, "Пациент ещё не на сервере", true, false, false) }

        runQueue()
        val exam = server.exams.single()
        // Only the decided exam was sent, with both of its values in point order.
        assertEquals(listOf("97", "64"), server.examData.filter { it["examId"].asLong == exam["id"].asLong }.map { it["data"].asString })
        // The two held exams stay, in local id order.
        assertEquals(listOf(undecided, unconfirmed), io { ExaminationRepository.listExam() }.map { it.id })
        assertEquals(listOf("98", "99"), io { ExaminationDataRepository.listExamData() }.map { it.data })
        // The queue never posts the unconfirmed patient, and the server still lists one patient.
        assertFalse("POST patient" in server.calls)
        assertEquals(1, server.patients.size)
        assertEquals(1, io { MessageRepository.listUnsentMessages() }.size)

        // Once a decision is set, the next run sends the held exam.
        io { ExaminationRepository.updateDecision(undecided, "Норма") }
        runQueue()
        // server.exams.last() is the exam just sent, and it carries its one value.
        assertEquals(listOf("98"), server.examData.filter { it["examId"].asLong == server.exams.last()["id"].asLong }.map { it["data"].asString })
        // Only the unconfirmed patient's exam stays.
        assertEquals(listOf(unconfirmed), io { ExaminationRepository.listExam() }.map { it.id })
    }

    /** A call inside the run that fails (the exam's comments, cut off) ends the run for a retry; nothing escapes it (that ends the app). */
    @Test
    fun failedCallInsideRunAsksForRetry() {
        signIn()
        queuedExam(localPatient(), 6, "Норма", "ровно" to "97")
        val escaped = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Any throwable that reaches the top of a thread during the run is collected here instead
        // of ending the process.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped.add(e) }
        try {
            // Drops the reply to the profile PUT, the comments call that follows the exam and its
            // data.
            server.fault = { r, _ -> if (r.method == "PUT" && "/profile/" in r.requestUrl!!.encodedPath) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else null }
            // The run returns retry instead of throwing.
            assertEquals(ListenableWorker.Result.retry(), runQueue())
            assertEquals(listOf<Throwable>(), escaped)
        } finally {
            // The handler is restored in finally, so later tests keep the previous handler even
            // when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * Rule (developers' remark): with internet that Android has not validated, the queue asks WorkManager to
     * retry and sends nothing, the log is not prepared and REST answers from the cache; once the network is
     * validated the woken worker sends.
     */
    @Test
    fun nothingGoesOutUntilNetworkIsValidated() {
        signIn()
        unvalidatedInternet()
        io { MessageRepository.createMessage(1_700_000_000_000, 501, null, "Добрый день", true, false, false) }
        val calls = server.calls.size
        // internetState turns false once the app's callback has seen the unvalidated capabilities.
        waitFor { !app.internetState.value }
        assertEquals(ListenableWorker.Result.retry(), runQueue())
        // prepareLog returns null, so no log is prepared.
        assertNull(app.uploadQueue.prepareLog(queue = true))
        // The REST call gets 504 without reaching the server, as the unchanged call count below
        // shows.
        assertEquals(504, io { app.apiService.getPatient(501) }.code())
        assertEquals(calls, server.calls.size)

        newUploadRun { setOnline(true) }
        // After the validated run the message is no longer unsent.
        assertEquals(0, io { MessageRepository.listUnsentMessages() }.size)
        assertTrue(server.messages.any { it["message"].asString == "Добрый день" })
    }

    /**
     * Rule (developers' remark), the logout path prepareLog → uploadLogFile → processQueue → finishLogout: the
     * log is sent first, then the caller's callback runs while still logged in, then the login is cleared; when
     * the log can't be sent the session ends all the same.
     */
    @Test
    fun logoutSendsLogThenEndsSessionAlsoWhenSendingFails() {
        signIn()
        // A line written just before logout, looked for later in the uploaded log.
        FLog.d("NetTest", "last line before logout")
        var tokenInCallback: String? = null
        // The callback reads the token, which is still there because the callback runs before the
        // login is cleared.
        app.uploadQueue.prepareLog(queue = true, logout = true) { tokenInCallback = app.userManager.getAccessToken() }
        waitFor { !app.userManager.isUserLoggedIn() }
        assertFalse(tokenInCallback.isNullOrEmpty())
        val log = server.logs.values.single { it.completed }
        // The log arrives gzip-compressed; once unpacked, it holds the last line.
        assertTrue("last line before logout" in String(GZIPInputStream(log.bytes.inputStream()).readBytes()))
        // No .gz file is left in the external cache after the upload.
        assertTrue(app.externalCacheDir!!.listFiles()!!.none { it.name.endsWith(".gz") })

        signIn()
        // Every request's reply is dropped, so the log can't be sent.
        server.fault = { _, _ -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        var ended = false
        app.uploadQueue.prepareLog(queue = true, logout = true) { ended = true }
        // The callback still runs and the user ends up logged out.
        waitFor { ended && !app.userManager.isUserLoggedIn() }
    }
}
