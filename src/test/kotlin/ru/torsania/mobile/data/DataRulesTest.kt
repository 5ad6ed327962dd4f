/*
 * Checks the repository layer against the local database. It covers how patients count as new or
 * confirmed and merge with the server's list, how a patient's messages follow it once it gets a
 * server id, and which exams the upload queue sends when the doctor's group requires a decision.
 * It also covers the counts the screens show, how server chat lists merge and read marks apply,
 * how media and log files are split into 5 MiB chunks, how exam types are stored and refreshed
 * from the current server address, and what survives a reopen and what logout clears. The helpers
 * at the top build rows for doctor 7 and patient 501. io runs suspend bodies, and tests that reach
 * the server call signIn first.
 */
package ru.torsania.mobile.data

import java.io.File
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.data.model.Data
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.data.model.Profile
import ru.torsania.mobile.database.initial.dbBuilder
import ru.torsania.mobile.model.doctor.DoctorGroupSettings
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.ExaminationTypeRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.LogRemoteRepository
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.stubs.server.StandInServer

/** The rules of the local data that the patient list, chat, exams, settings and upload queue rest on. */
@RunWith(AppRunner::class)
class DataRulesTest : DataTest() {

    /**
     * Creates a local patient with birth date 0, gender "male" and doctor 7, and returns its local
     * id, which the tests compare against row ids.
     */
    private suspend fun patient(name: String, iin: String?, remoteId: Long? = null, updated: String? = null) =
        PatientRepository.createPatient(name, 0L, "male", iin, updated, 7, remoteId)

    /**
     * A Patient shaped as the server sends it, with the name and IIN inside the profile data.
     */
    private fun serverPatient(id: Long, name: String, iin: String, updated: String? = null) =
        Patient(id, doctorId = 7, lastUpdatedDate = updated, profile = Profile(Data(fullName = name, identityNumber = iin, gender = "male", birthDate = "1990-01-01")))

    /**
     * A non-system message for patient 501 with its sent flag set; the read flag and the sendDate
     * come from the arguments.
     */
    private fun message(remoteId: Long, ours: Boolean, read: Boolean, time: Long, text: String = "m$remoteId", visit: Long? = null) =
        ResponseMessage(remoteId, 501, visit, text, false, ours, true, read, time)

    @Test
    fun patientsCountAsNewUntilTheServerGivesThemAnIdAndAsConfirmedOnceTheyHaveOne() = io {
        // A patient with no server id is new and unconfirmed.
        val unconfirmed = patient("Новый", "850615400343")
        val confirmedOffline = patient("Подтверждённый", "120302500217")
        // The confirm screen offline stores the server id it has: 0.
        PatientRepository.updateLocalCreatedPatient(confirmedOffline, "120302500217", "Подтверждённый", "male", 0L, 0L, 7)
        val known = patient("С сервера", "900101300126", remoteId = 501)

        assertEquals(setOf(unconfirmed, confirmedOffline), PatientRepository.listNewPatients().map { it.id }.toSet())
        assertFalse(PatientRepository.getPatientById(unconfirmed)!!.isConfirmed)
        assertTrue(PatientRepository.getPatientById(confirmedOffline)!!.isConfirmed)
        assertTrue(PatientRepository.getPatientById(known)!!.isConfirmed)
        // listPatientsByRemoteId finds rows by their server id.
        assertEquals(listOf(known), PatientRepository.listPatientsByRemoteId(501).map { it.id })

        // Once uploaded the patient takes the server's id and leaves the new ones.
        PatientRepository.updatePatientSetRemoteId(confirmedOffline, 950)
        assertEquals(listOf(unconfirmed), PatientRepository.listNewPatients().map { it.id })
    }

    @Test
    fun theServerListUpdatesThePatientsTheAppHasAndAnUploadMovesTheirMessagesAndExams() = io {
        // A patient made here already linked to server id 900 (created from the server's answer).
        val linked = patient("Сидоров", "120302500217", remoteId = 900, updated = "2024-03-01 10:00:00")
        // In the first list, 501 is new to the app and 900 matches the linked row.
        PatientRepository.createOrUpdatePatients(listOf(serverPatient(501, "Петров", "900101300126", "2024-01-15 09:00:00"), serverPatient(900, "Сидоров С.", "120302500217")))
        // The second refresh of 501 has no date, so the stored date must survive it.
        PatientRepository.createOrUpdatePatients(listOf(serverPatient(501, "Петров Пётр", "900101300126")))
        // An empty search returns every patient; patientEntry holds each row.
        val all = PatientRepository.searchByIdentityNumber("").map { it.patientEntry!! }
        assertEquals(2, all.size)
        // Patient 900 keeps its local id and takes the server's name, so no duplicate row is made.
        assertEquals(linked, all.single { it.remoteId == 900L }.id)
        assertEquals("Сидоров С.", all.single { it.remoteId == 900L }.name)
        val petrov = all.single { it.remoteId == 501L }
        // A refresh without a date keeps the stored one; the rest follows the server.
        assertEquals("Петров Пётр" to "2024-01-15 09:00:00", petrov.name to petrov.lastUpdatedDate)

        // A patient made offline: its chat is kept under its local id until the server gives it one.
        val local = patient("Иванов", "850615400343")
        // The message is keyed by the patient's local id.
        MessageRepository.createMessage(1, local, null, "до загрузки", true, false, false)
        MessageRepository.createMessage(2, petrov.id!!, null, "другому", true, false, false)
        // Giving the patient server id 960 moves its messages under 960 and leaves none under the
        // local id.
        PatientRepository.updatePatientSetRemoteId(local, 960)
        assertEquals(listOf("до загрузки"), MessageRepository.listMessagesByPatientId(960).map { it.message })
        assertTrue(MessageRepository.listMessagesByPatientId(local).isEmpty())
        // Another patient's messages are untouched by the move.
        assertEquals(listOf("другому"), MessageRepository.listMessagesByPatientId(petrov.id!!).map { it.message })

        // The add-patient screen merges a duplicate into the confirmed patient with the same IIN:
        // its exams move over, and only the duplicate row goes.
        val duplicate = patient("Петров (копия)", "900101300126")
        val exam = ExaminationRepository.insertExam(duplicate, 1, "2024-02-01 10:00:00")
        // The exams are moved by setting their patientId to the confirmed patient's and writing
        // them back.
        val moved = PatientRepository.getPatientByIdWithExams(duplicate)!!.examEntries.onEach { it.patientId = petrov.id }
        ExaminationRepository.update(moved)
        PatientRepository.removePatient(duplicate)
        // Removing the duplicate drops only its row; the moved exam stays with the confirmed
        // patient.
        assertNull(PatientRepository.getPatientById(duplicate))
        assertEquals(listOf(exam), PatientRepository.getPatientByIdWithExams(petrov.id!!)!!.examEntries.map { it.id })
    }

    @Test
    fun examsOfConfirmedPatientsWithoutAServerIdAreUploadedAndHeldForADecisionWhenTheGroupRequiresOne() {
        signIn()
        // Requiring a decision holds back exams that have none.
        app.userManager.setDoctorGroupSettings(DoctorGroupSettings(examDecisionRequired = true))
        io {
            val petrov = patient("Петров", "900101300126", remoteId = 501)
            val local = patient("Иванов", "850615400343")
            // No decision, so the exam is held while the rule is on.
            val noDecision = ExaminationRepository.insertExam(petrov, 1, "2024-02-01 10:00:00")
            val withDecision = ExaminationRepository.insertExam(petrov, 2, "2024-02-01 10:01:00", "Норма")
            val uploaded = ExaminationRepository.insertExam(petrov, 3, "2024-02-01 10:02:00", "Норма")
            // An exam that already has server id 9999 is not sent again.
            ExaminationRepository.updateExamId(uploaded, 9999)
            // The patient has no server id, so this exam is held even though it has a decision.
            val ofLocal = ExaminationRepository.insertExam(local, 4, "2024-02-01 10:03:00", "Норма")

            app.uploadQueue.processQueue { }
            // Maps exam type to server exam id for patient 501, since type ids differ per local
            // exam here.
            val serverIds = server.exams.filter { it.get("patientId").asLong == 501L }.associate { it.get("examTypeId").asLong to it.get("id").asLong }
            assertEquals(setOf(2L), serverIds.keys)
            val byId = ExaminationRepository.listExam().associate { it.id to it.examId }
            // Only withDecision got a server id; the others keep null or their earlier 9999.
            assertEquals(mapOf(noDecision to null, withDecision to serverIds[2L], uploaded to 9999L, ofLocal to null), byId)

            // The decision added on the patient's screen lets it go.
            ExaminationRepository.updateDecision(noDecision, "Патология")
            app.uploadQueue.processQueue { }
            // Types 1 and 2 have reached the server, and 3 and 4 never do.
            assertEquals(setOf(1L, 2L), server.exams.map { it.get("examTypeId").asLong }.toSet())
            assertNotNull(ExaminationRepository.listExam().single { it.id == noDecision }.examId)
            assertNull(ExaminationRepository.listExam().single { it.id == ofLocal }.examId)
        }
    }

    @Test
    fun theCountsTheScreensShowFollowWhatIsStillToSend() = io {
        // a has an older update date than b, so b comes first in the list below.
        val a = patient("А", "850615400343", updated = "2024-01-01 10:00:00")
        val b = patient("Б", "900101300126", updated = "2024-02-01 10:00:00")
        val examA1 = ExaminationRepository.insertExam(a, 1, "2024-02-01 10:00:00")
        val examA2 = ExaminationRepository.insertExam(a, 2, "2024-02-01 10:00:00")
        ExaminationRepository.insertExam(b, 3, "2024-02-01 10:00:00")
        // Three data rows for a: two on examA1 and one on examA2.
        listOf(examA1, examA1, examA2).forEach { ExaminationDataRepository.insertExamData(null, "d", 1, 0, it, null, null) }
        // Data for an exam the server already has is kept under local exam 0 and its server id.
        ExaminationDataRepository.insertExamData("36.6", "d", 1, 9, 0, 4444, null)
        MessageRepository.createMessage(1, 501, null, "не отправлено", true, false, false)
        // A message received from the server is not unsent, so only the local one counts.
        MessageRepository.onMessageListReceived(501, arrayOf(message(503, ours = false, read = false, time = 2)))

        assertEquals(3, ExaminationRepository.getExamCount())
        assertEquals(4, ExaminationDataRepository.getExamDataCount())
        assertEquals(1, MessageRepository.unsentMessageCount())
        assertEquals(listOf("не отправлено"), MessageRepository.listUnsentMessages().map { it.message })
        // The patient list: newest first, each with the data of its exams not yet uploaded.
        val list = PatientRepository.searchByIdentityNumber("")
        // Worked count: a has 3 pending data rows and b none.
        assertEquals(listOf(b to 0, a to 3), list.map { it.patientEntry!!.id to it.notUploadMediaCount })
        assertEquals(listOf(a to 3), PatientRepository.searchByIdentityNumber("85").map { it.patientEntry!!.id to it.notUploadMediaCount })
        // "06" occurs inside a's IIN but not at its start, and nothing matches, so the search
        // matches from the start.
        assertTrue(PatientRepository.searchByIdentityNumber("06").isEmpty())
    }

    @Test
    fun chatMessagesFromTheServerAreKeptOnceAndReadUpToTheLastSeenDoctorMessage() = io {
        // Three messages out of order with times 30, 10 and 20.
        MessageRepository.onMessageListReceived(501, arrayOf(
            message(503, ours = false, read = false, time = 30),
            message(504, ours = true, read = false, time = 10),
            message(506, ours = false, read = false, time = 20)))
        // The same messages again, one now read and moved to a visit: flags follow, text stays.
        MessageRepository.onMessageListReceived(501, arrayOf(message(503, ours = false, read = true, time = 30, text = "другой", visit = 12)))
        val rows = MessageRepository.listMessagesByPatientId(501)
        // Rows come back ordered by time: 504 (10), 506 (20), 503 (30).
        assertEquals(listOf(504L, 506L, 503L), rows.map { it.remoteId })
        val m503 = rows.single { it.remoteId == 503L }
        // The read flag and the visit follow the second list; the text stays "m503".
        assertEquals(Triple(true, 12L, "m503"), Triple(m503.isRead, m503.visitId, m503.message))
        assertEquals(0, MessageRepository.unsentMessageCount())

        MessageRepository.onMessageListReceived(501, arrayOf(message(508, ours = false, read = false, time = 40)))
        // Marks the doctor's messages up to 506 as read. 503 was already read from the second
        // list, 508 comes later, and 504 is the app's own.
        MessageRepository.updateDoctorMessagesSetRead(506)
        // Doctor's messages up to the last one seen are read; the app's own and later ones are not.
        assertEquals(listOf(504L, 508L), MessageRepository.listUnseenMessagesByPatientId(501).map { it.remoteId })
    }

    @Test
    fun mediaAndLogFilesAreQueuedInFiveMebibyteChunksAndSentChunksLeaveTheList() {
        signIn()
        // 5 MiB, that is 5,242,880 bytes.
        val mib5 = 5 * 1024 * 1024
        fun file(name: String, size: Int) = File(app.filesDir, name).apply { writeBytes(ByteArray(size)) }
        // 0 bytes gives no chunks, exactly 5 MiB gives one, and one byte over gives two.
        val empty = file("empty.wav", 0)
        val whole = file("whole.wav", mib5)
        val over = file("over.mp4", mib5 + 1)
        io {
            // The first argument becomes the media row's id, as the lookups below show.
            MediaRepository.insertMediaWithChunks(11, empty, 0.0)
            MediaRepository.insertMediaWithChunks(12, whole, 0.0)
            MediaRepository.insertMediaWithChunks(13, over, 25.0, "AA:BB")
            // A chat file has its web id from the start and gets a row of its own.
            MediaRepository.insertMediaWithChunks(null, over, 0.0, fileID = 77)
            val media = MediaRepository.listMedia()
            assertEquals(4, MediaRepository.totalMediaCount())
            val chat = media.single { it.id !in listOf(11L, 12L, 13L) }
            assertEquals(77L, chat.examDataId)
            assertEquals(listOf(null, null, null), media.filter { it.id != chat.id }.map { it.examDataId })
            // Chunk counts per media: 0, 1, 2 and 2.
            assertEquals(listOf(0, 1, 2, 2), listOf(11L, 12L, 13L, chat.id!!).map { MediaChunksRepository.listMediaChunks(it).size })
            // A completed chunk leaves the listing; chunk 1 of media 13 remains.
            MediaChunksRepository.updateMediaChunkSetCompleted(MediaChunksRepository.listMediaChunks(13).first().id!!)
            assertEquals(listOf(1L), MediaChunksRepository.listMediaChunks(13).map { it.number })
            // Completing a chunk of media 13 leaves the chat file's chunks alone.
            assertEquals(2, MediaChunksRepository.listMediaChunks(chat.id!!).size)

            LogRemoteRepository.queueLogFile(over.path)
            LogRemoteRepository.queueLogFile(whole.path)
            // One upload per file, however many chunks it has.
            assertEquals(listOf(over.path, whole.path), FileChunksRepository.listUploads())
            val overChunks = FileChunksRepository.listFileChunks(over.path)
            assertEquals(listOf(0L, 1L), overChunks.map { it.number })
            // Both chunks of a file share one remote name.
            assertEquals(1, overChunks.map { it.remoteName }.distinct().size)
            FileChunksRepository.updateFileChunkSetCompleted(overChunks.first().id!!)
            assertEquals(listOf(1L), FileChunksRepository.listFileChunks(over.path).map { it.number })
            // Removing by path drops the file's remaining chunks and its entry in the uploads.
            FileChunksRepository.removeFileChunk(over.path)
            assertEquals(listOf(whole.path), FileChunksRepository.listUploads())
        }
    }

    @Test
    fun examTypesFromTheServerAreKeptLocallyWithTheirPointsAndReplacedOnRefresh() {
        signIn()
        io {
            ExaminationTypeRepository.getAndStoreExamTypeItems()
            // Fetching twice must replace the types rather than add to them, leaving ids 1 to 9
            // once each.
            ExaminationTypeRepository.getAndStoreExamTypeItems()
            val types = ExaminationTypeRepository.getLocalExamTypeItems().first()
            assertEquals((1L..9L).toList(), types.mapNotNull { it.id }.sorted())
            val ears = types.single { it.id == 3L }
            // Type 3 is a multi-point video exam with two titled points.
            assertEquals("VIDEO" to true, ears.mediaType to ears.multiPoint)
            assertEquals(listOf(1 to "Левое ухо", 2 to "Правое ухо"), ears.points!!.map { it.pointNumber to it.title })
        }
        // Signing in again in another region re-points the app's services (LoginFragment); the next
        // refresh asks that region's server.
        val other = StandInServer().also { it.start() }
        try {
            // The address must be set before updateServicesLocation, which re-points the services
            // to it.
            app.userManager.setServerAddress(other.url)
            app.updateServicesLocation()
            io { ExaminationTypeRepository.getAndStoreExamTypeItems() }
            // The recorded calls are the failure message, to show what was asked instead.
            assertTrue(other.calls.toString(), "GET provision" in other.calls)
        } finally {
            // The second server is shut down even if an assertion fails.
            other.shutdown()
        }
    }

    @Test
    fun theStoredDataOutlivesARestartOfTheAppAndGoesAtLogout() = io {
        val id = patient("Петров", "900101300126")
        val exam = ExaminationRepository.insertExam(id, 1, "2024-02-01 10:00:00")
        ExaminationDataRepository.insertExamData(null, "d", 1, 0, exam, null, "c")
        MessageRepository.createMessage(1, 501, null, "m", true, false, false)
        // A new process opens the same file through dbBuilder: its schema is taken as the app's own.
        val again = dbBuilder(app)
        try {
            assertEquals("Петров", again.patient().getPatientById(id)!!.name)
            // The exam data's comment written through the repositories is read back through the
            // second handle.
            assertEquals(listOf("c"), again.examData().getExamData(exam).map { it.comments })
            app.userManager.logOut()
            // Logout leaves zero exams, exam data and unsent messages.
            assertEquals(listOf(0, 0, 0), listOf(ExaminationRepository.getExamCount(), ExaminationDataRepository.getExamDataCount(), MessageRepository.unsentMessageCount()))
            // The second handle sees the deletion too, so logout cleared the file itself.
            assertNull(again.patient().getPatientById(id))
        } finally {
            // The second handle is closed even when an assertion fails.
            again.close()
        }
    }
}
