/*
 * Lays the common ground for the upload tests. It fills the local database the way the exam and
 * chat screens would, controls the device's network through the ConnectivityManager shadow, and
 * runs or watches the upload queue. The JUnit rule and the @Before step order the start of each
 * test: the queue run woken by going online reads this test's data, and it has finished before the
 * test queues its own. Database work goes through io, which blocks the test thread on the IO
 * dispatcher. The counts from queued are the tests' measure of what is still waiting.
 */
package ru.torsania.mobile.net

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkInfo
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.torsania.mobile.AppTest
import ru.torsania.mobile.api.QueueStatus
import ru.torsania.mobile.api.UploadQueue
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository

/**
 * 5 MiB, or 5,242,880 bytes, is the size of one uploaded range; a file of CHUNK + 1000 bytes goes
 * in two ranges, the second holding 1000 bytes.
 */
const val CHUNK = 5 * 1024 * 1024

/** Base of the network tests: the queued data the exam and chat screens leave, and the device's network. */
abstract class NetBase : AppTest() {

    /**
     * The device comes online in the base class's @Before, which wakes the upload queue: the repositories are
     * pointed at this test's App (as the base class does) before that, so the woken run reads this test's
     * database. WorkManager is a process singleton: a retrying upload run of an earlier test would hold back
     * this test's runs for its 10-minute backoff, so it is cancelled.
     */
    @get:Rule
    val beforeOnline = TestRule { base, _ ->
        object : Statement() {
            // A @Rule's statement wraps every @Before method, the base class's included, so these
            // steps run before the device comes online there.
            override fun evaluate() {
                pointRepositoriesAtThisApp()
                // result.get() blocks until the cancellation is applied, so no earlier run is left
                // when the test starts.
                app.workManager.cancelUniqueWork(UploadQueue.PROCESS_TAG).result.get()
                base.evaluate()
            }
        }
    }

    /** The device came online in the base class: the (empty) queue run that woke is let finish first. */
    @Before
    fun firstRunDone() = waitFor { app.uploadQueue.queueStatus.value == QueueStatus.Finished }

    /** The default network has internet that Android has not validated (a captive portal, no upstream). */
    fun unvalidatedInternet() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The capabilities hold INTERNET only and not VALIDATED, so the network counts as
        // unvalidated.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork!!, caps)
        // Each registered callback, the app's among them, is told of the change directly.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /**
     * Blocks the calling test thread until the suspend block finishes on Dispatchers.IO, and
     * returns its value; all repository calls go through here.
     */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** A recording of [size] bytes in the app's files, as the exam screens leave it. */
    fun recording(name: String, size: Int): File =
        File(app.filesDir, name).apply { writeBytes(Random(size).nextBytes(size)) }

    /** The server's patient 501 as a local, confirmed patient. */
    fun localPatient(remoteId: Long? = 501, iin: String = "900101300126"): Long =
        io { PatientRepository.createPatient("Петров Пётр Петрович", 0, "male", iin, null, 7, remoteId) }

    /**
     * An exam as the exam screens queue it: the exam, one data row per point with its comment, and for a
     * recording (a File) its media with 5 MiB chunks; a String is the point's entered value.
     */
    fun queuedExam(patient: Long, type: Long, decision: String?, vararg points: Pair<String, Any>): Long = io {
        val exam = ExaminationRepository.insertExam(patient, type, "2024-05-01 10:00:00", decision)
        points.forEachIndexed { i, (comment, value) ->
            val data = ExaminationDataRepository.insertExamData(value as? String, "2024-05-01 10:00:00", i + 1, 0, exam, null, comment)
            if (value is File) MediaRepository.insertMediaWithChunks(data, value, 0.0)
        }
        // Returns the local exam id, which tests compare with ExaminationRepository.listExam().
        exam
    }

    /** One run of the queue, as the worker (or the settings' send button) starts it. */
    fun runQueue() = io { app.uploadQueue.processQueue(queueFinished = {}) }

    /**
     * Lists every WorkInfo of the unique upload work, finished ones included; newUploadRun tells a
     * new run from older ones by id.
     */
    fun uploadWork(): List<WorkInfo> = app.workManager.getWorkInfosForUniqueWork(UploadQueue.PROCESS_TAG).get()

    /** Runs [block], then waits until an upload run it enqueued has succeeded. */
    fun newUploadRun(block: () -> Unit) {
        // Ids are taken before the block, so a run that succeeded earlier doesn't satisfy the
        // wait.
        val before = uploadWork().map { it.id }.toSet()
        block()
        waitFor(30) { uploadWork().any { it.id !in before && it.state == WorkInfo.State.SUCCEEDED } }
    }

    /** What is still queued locally: exams, exam data, media, unsent messages, log chunks. */
    fun queued(): List<Int> = io {
        // Tests compare against these five counts in this order; for example, [1, 2, 2, 1, 1] is
        // one exam with two recorded points, one message and one log.
        listOf(ExaminationRepository.listExam().size, ExaminationDataRepository.listExamData().size, MediaRepository.listMedia().size,
            MessageRepository.listUnsentMessages().size, FileChunksRepository.listUploads().size)
    }
}
