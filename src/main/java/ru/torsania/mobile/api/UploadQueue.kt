package ru.torsania.mobile.api

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.torsania.mobile.app.App
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.utils.FLog

class UploadQueue {
    companion object {
        val PROCESS_TAG = UploadQueue::class.java.simpleName

        private const val COMMENT_DELIMITER = "\n"
    }

    private val messageRepository = MessageRepository
    private val patientRepository = PatientRepository
    private val mediaRepository = MediaRepository
    private val examinationDataRepository = ExaminationDataRepository
    private val examinationRepository = ExaminationRepository
    private val fileChunksRepository = FileChunksRepository

    val mediaUploadedState = MutableStateFlow(false)

    var queueStatus: MutableStateFlow<QueueStatus> =
            MutableStateFlow(QueueStatus.NotStarted)

    init {
        // Start processing the queue whenever internet access comes back
        CoroutineScope(Dispatchers.IO).launch {
            App.getInstance().internetState.collect { hasInternet -> onNetworkChange(hasInternet) }
        }
    }

    /**
     * Losing the connection enqueues nothing.
     */
    private fun onNetworkChange(hasInternet: Boolean) {
        if (hasInternet) {
            FLog.d(PROCESS_TAG, "Has internet, run processQueue")
            enqueue()
        }
    }

    fun enqueue() {
        // Unique work under PROCESS_TAG: a new request is chained after any pending one instead of
        // running beside it, and replaces the chain if earlier work failed or was cancelled.
        // Retries back off linearly, 10, 20, 30 minutes and so on, and the request runs as
        // ordinary work once the expedited quota is spent.
        App.getInstance().workManager.enqueueUniqueWork(
            PROCESS_TAG,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            OneTimeWorkRequest.Builder(ProcessQueueWorker::class.java)
                .addTag(PROCESS_TAG)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
        )
    }

}
