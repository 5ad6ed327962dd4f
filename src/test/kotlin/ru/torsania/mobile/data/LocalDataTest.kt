/*
 * Runs one test through the repositories in the order the app uses them: it stores patients, an
 * exam with recorded points, messages and a log file, reads each back, applies the updates the
 * upload queue makes, then removes everything. Each later step depends on ids returned by earlier
 * ones, such as the local patient, exam and exam-data ids. Every call goes through io, so it runs
 * off the main thread under a timeout.
 */
package ru.torsania.mobile.data

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.LogRemoteRepository
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRemoteRepository
import ru.torsania.mobile.repository.PatientRepository

/** The job: the app's data kept on the database dbBuilder builds, stored, read back, updated, removed. */
@RunWith(AppRunner::class)
class LocalDataTest : DataTest() {

    @Test
    fun storesReadsUpdatesAndRemovesTheAppsData() {
        // Signed in first, because the patient list is fetched from the server and the log file is
        // queued under a name the server gives.
        signIn()
        val mib = 5 * 1024 * 1024
        // The file holds 5 * 1024 * 1024 + 100 = 5,242,980 zero bytes, and the read-back expects
        // it to be split into chunks numbered 0 and 1.
        val media = File(app.filesDir, "point.wav").apply { writeBytes(ByteArray(mib + 100)) }
        val log = File(app.filesDir, "dnd1.log.gz").apply { writeBytes(ByteArray(300)) }
        io {
            // Patients: the server's list (as the patient list refresh stores it) and one made here.
            PatientRepository.createOrUpdatePatients(PatientRemoteRepository().getPatientList().getOrThrow())
            // single() also proves that storing the list left exactly one patient with remote id
            // 501.
            val petrov = PatientRepository.listPatientsByRemoteId(501).single()
            assertEquals("Петров Пётр Петрович" to "900101300126", petrov.name to petrov.identityNumber)
            assertEquals(7L, petrov.doctorId)
            // A patient made here has no remote id yet, so it is the only one that listNewPatients
            // returns.
            val localId = PatientRepository.createPatient("Иванов Иван", 0L, "male", "850615400343", "2024-02-01 10:00:00", 7)
            assertEquals(listOf(localId), PatientRepository.listNewPatients().map { it.id })

            // An exam of the local patient: two recorded points, each a media file queued in chunks.
            val examId = ExaminationRepository.insertExam(localId, 1, "2024-02-01 10:00:00")
            // p is both the point number and the last digit of the time, which gives 10:00:01 and
            // 10:00:02, and both points reuse the same media file.
            val dataIds = (1..2).map { p ->
                ExaminationDataRepository.insertExamData(null, "2024-02-01 10:00:0$p", p, 0, examId, null, "point $p")
                    .also { MediaRepository.insertMediaWithChunks(it, media, 0.0, "AA:BB") }
            }
            // Chat: one message written here, one from the server's list.
            MessageRepository.createMessage(1000, 501, null, "Добрый день", true, false, false)
            // The server's message arrives with its own id 503, so only the one written here
            // counts as unsent.
            MessageRepository.onMessageListReceived(501, arrayOf(ResponseMessage(503, 501, null, "Здравствуйте", false, false, true, false, 900)))
            // A log file, queued in chunks under the name the server gives.
            LogRemoteRepository.queueLogFile(log.path)

            // Read back.
            val withExams = PatientRepository.getPatientByIdWithExams(localId)!!
            assertEquals(listOf(examId), withExams.examEntries.map { it.id })
            // A partial identity number finds the local patient, and both of its queued media
            // count as not uploaded.
            assertEquals(2, PatientRepository.searchByIdentityNumber("8506").single().notUploadMediaCount)
            assertEquals(listOf("point 1", "point 2"), ExaminationDataRepository.getExamData(examId).map { it.comments })
            assertEquals(dataIds, MediaRepository.listMedia().map { it.id })
            assertEquals(listOf(0L, 1L), MediaChunksRepository.listMediaChunks(dataIds[0]).map { it.number })
            assertEquals(listOf("Здравствуйте", "Добрый день"), MessageRepository.listMessagesByPatientId(501).map { it.message })
            assertEquals(1, MessageRepository.unsentMessageCount())
            assertEquals(listOf(log.path), FileChunksRepository.listUploads())
            assertTrue(FileChunksRepository.listFileChunks(log.path).single().remoteName!!.isNotEmpty())

            // Updated as the upload queue does: the patient confirmed, the exam and its data moved
            // from the local id to the server's, media linked to its web id, chunks and message sent.
            PatientRepository.updatePatientSetRemoteId(localId, 900)
            // Once it has a remote id, the patient no longer counts as new.
            assertTrue(PatientRepository.listNewPatients().isEmpty())
            ExaminationRepository.updateExamId(examId, 777)
            // The exam row and its data rows both get the server's id 777, yet getExamData still
            // finds the rows by the local exam id.
            ExaminationDataRepository.updateExamId(examId, 777)
            assertEquals(777L, ExaminationRepository.listExamByPatientLocalId(localId).single().examId)
            assertEquals(listOf(777L, 777L), ExaminationDataRepository.getExamData(examId).map { it.examId })
            MediaRepository.updateExamDataId(dataIds[0], 31)
            // Only the first media row was linked, so the second keeps a null exam-data id.
            assertEquals(listOf(31L, null), MediaRepository.listMedia().map { it.examDataId })
            MediaChunksRepository.updateMediaChunkSetCompleted(MediaChunksRepository.listMediaChunks(dataIds[0]).first().id!!)
            // A completed chunk drops out of the list, which leaves only chunk 1 to send.
            assertEquals(listOf(1L), MediaChunksRepository.listMediaChunks(dataIds[0]).map { it.number })
            // The local message is the only unsent one, and giving it remote id 504 marks it as
            // sent.
            MessageRepository.updateRemoteId(MessageRepository.listUnsentMessages().single().id!!, 504)
            assertEquals(0, MessageRepository.unsentMessageCount())

            // Removed.
            dataIds.forEach { MediaRepository.removeMedia(it); ExaminationDataRepository.removeExamData(it) }
            // The exam is removed by the server id it was given, not by its local id.
            ExaminationRepository.removeExamByExamId(777)
            MessageRepository.listMessagesByPatientId(501).forEach { MessageRepository.removeMessage(it.id!!) }
            FileChunksRepository.removeFileChunk(log.path)
            PatientRepository.removePatient(localId)
            assertEquals(0, MediaRepository.totalMediaCount())
            assertEquals(0, ExaminationDataRepository.getExamDataCount())
            assertEquals(0, ExaminationRepository.getExamCount())
            assertTrue(MessageRepository.listMessagesByPatientId(501).isEmpty())
            assertTrue(FileChunksRepository.listFileChunks(log.path).isEmpty())
            assertNull(PatientRepository.getPatientById(localId))
            // An empty query matches every patient, so this shows that the server's patient is all
            // that remains.
            assertEquals(listOf(petrov.id), PatientRepository.searchByIdentityNumber("").map { it.patientEntry?.id })
        }
    }
}
