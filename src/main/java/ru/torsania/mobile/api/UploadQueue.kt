/*
 * Uploads locally stored patients, exams, exam values, media, comments, messages and log files to
 * the server, driven by WorkManager and by connectivity changes. enqueue schedules
 * ProcessQueueWorker, whose doWork calls processQueue on the app's shared UploadQueue.
 * processQueue checks for a validated network, then runs one serial pass in a fixed order, where
 * each step reads the rows the previous steps changed. queueStatus is the shared state that keeps
 * passes from overlapping: a call made while it is Started or InProcess returns at once.
 * prepareLog rotates the log file and, through uploadLogFile, queues it as chunks, runs a pass and
 * can end the session afterwards. Most upload helpers catch their own errors and leave the row in
 * place for the next pass.
 */
package ru.torsania.mobile.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Response
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.data.base.BaseProfileRequest
import ru.torsania.mobile.database.dto.ExamDataEntry
import ru.torsania.mobile.database.dto.ExamWithPatient
import ru.torsania.mobile.database.dto.MediaEntry
import ru.torsania.mobile.database.dto.MessageEntry
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.model.exam.RequestAddExam
import ru.torsania.mobile.model.exam.RequestCreateExam
import ru.torsania.mobile.model.exam.ResponseCreateExam
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import ru.torsania.mobile.ui.chat.repository.FileRepository
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource
import ru.torsania.mobile.ui.patient_add.PatientData
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType
import ru.torsania.mobile.utils.createNotification
import ru.torsania.mobile.utils.dateUtils.MyDateUtils
import ru.torsania.mobile.utils.file.FileUtils
import ru.torsania.mobile.utils.showNotification

/**
 * The worker reaches one instance as App.instance.uploadQueue. Creating any instance also starts a
 * network listener whose scope is not kept anywhere, so that listener runs until the process ends.
 */
class UploadQueue {
    companion object {
        /**
         * Serves as the unique work name, the work tag and the log tag, so every queue worker
         * joins the same named chain.
         */
        val PROCESS_TAG = UploadQueue::class.java.simpleName

        private const val COMMENT_DELIMITER = "\n"
        /**
         * Chunk size in bytes, used only to count the chunk rows for a log file; a partial final
         * chunk counts as a whole one.
         */
        private const val CHUNK_SIZE = 5242880L

        /**
         * Queues the compressed log (written at ts) as file chunks and runs the queue, which sends
         * it after the rest. With logout the session ends once the queue has run, or on a failure;
         * a run already going is waited for, as processQueue returns at once beside it.
         */
        private suspend fun uploadLogFile(
            logFile: File?,
            logout: Boolean,
            ts: Long,
            uploadQueue: UploadQueue,
            queueFinished: () -> Unit
        ) {
            try {
                // The chunk count is a ceiling division. A 12,000,000-byte log gives (12,000,000 +
                // 5,242,879) / 5,242,880 = 3 rows with indexes 0, 1 and 2. An empty file gives no
                // rows, and a null file skips the step.
                FLog.d(PROCESS_TAG, "Queueing log $ts: $logFile")
                // Chunk rows only: FileRepository.sendFile creates the remote log when it sends them.
                logFile?.let { f ->
                    (0 until (f.length() + CHUNK_SIZE - 1) / CHUNK_SIZE).forEach { FileChunksRepository.insertFileChunk(f.path, "", it) }
                }
                // Suspends until no pass is running, so the processQueue call below runs a pass
                // instead of returning at once.
                uploadQueue.queueStatus.first { it !is QueueStatus.Started && it !is QueueStatus.InProcess }
                var ended = false
                // processQueue invokes the callback only when logout is set and its pass
                // completes; ended records that, so the session is not ended a second time below.
                uploadQueue.processQueue(logout) { ended = true; uploadQueue.finishLogout(queueFinished) }
                // processQueue returns without the callback when there is no validated network,
                // when its pass throws, or when another pass started in between. In those cases
                // the session is ended here once queueStatus leaves the running states.
                if (logout && !ended) {
                    uploadQueue.queueStatus.first { it !is QueueStatus.Started && it !is QueueStatus.InProcess }
                    uploadQueue.finishLogout(queueFinished)
                }
            } catch (e: Throwable) {
                FLog.e(PROCESS_TAG, "Can't upload log $ts", e)
                // Even on failure the session is ended when logout was asked, and the status is
                // set to Finished so that anything waiting on queueStatus is released.
                uploadQueue.onProcessQueueError(logout, queueFinished, e)
            }
        }
    }

    private val messageRepository = MessageRepository
    private val patientRepository = PatientRepository
    private val mediaRepository = MediaRepository
    private val examinationDataRepository = ExaminationDataRepository
    private val examinationRepository = ExaminationRepository
    private val fileChunksRepository = FileChunksRepository

    /**
     * Set to true when a media file or an exam data row is cleared after upload; only
     * resetMediaUploadState sets it back to false.
     */
    val mediaUploadedState = MutableStateFlow(false)

    // Холдер для хранения статуса очереди, по умолчанию - не запущена
    var queueStatus: MutableStateFlow<QueueStatus> =
            MutableStateFlow(QueueStatus.NotStarted)

    init {
        // Start processing the queue whenever internet access comes back
        CoroutineScope(Dispatchers.IO).launch {
            // Each true value schedules another worker, even if one is already queued; the chained
            // work policy in enqueue makes them run one after another.
            App.getInstance().internetState.collect { hasInternet -> onNetworkChange(hasInternet) }
        }
    }

    /**
     * A false value does nothing, and a pass that is already running is not stopped.
     */
    private fun onNetworkChange(hasInternet: Boolean) {
        if (hasInternet) {
            FLog.d(PROCESS_TAG, "Has internet, run processQueue")
            enqueue()
        }
    }

    /**
     * APPEND_OR_REPLACE adds the request after any pending work with the same name, or replaces
     * that chain if it failed or was cancelled, so passes never run side by side through
     * WorkManager. A Result.retry from processQueue reruns the request after a linear backoff of
     * 10 minutes, and the expedited request runs as normal work when there is no expedited quota.
     */
    fun enqueue() {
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

    /**
     * Creates the exam on the server for a patient that already has a remote id, then rewrites the
     * local exam and its exam data rows from the local id to the server id. Any failure is only
     * logged, so the exam keeps a null examId and is tried again on the next pass.
     */
    private suspend fun uploadExam(joinedExamAndPatient: ExamWithPatient) {
        try {
            val exam = joinedExamAndPatient.examEntry ?: return
            val patient = joinedExamAndPatient.patientEntry

            FLog.d(PROCESS_TAG, "Upload exam $exam")

            val examId = exam.id ?: return

            // A null remote id counts as 0, so only patients already created on the server take
            // this branch.
            if ((patient?.remoteId ?: 0L) > 0L) {
                val createExam = RequestCreateExam(patient?.remoteId, exam.examType)
                try {
                    val response = withContext(Dispatchers.Default) {
                        createExamOnServer(createExam)
                    }
                    // An unsuccessful response changes nothing locally.
                    if (response.isSuccessful) {
                        FLog.d(PROCESS_TAG, "Exam added ${response.body()}")
                        val remoteId = response.body()?.id!!
                        // The exam data rows get the same server id, which the exam data step
                        // needs (it skips rows whose examId is 0 or null) and which the comment
                        // step keys on.
                        examinationRepository.updateExamId(examId, remoteId)
                        examinationDataRepository.updateExamId(examId, remoteId)
                    } else {
                        FLog.d(PROCESS_TAG, "Exam $exam unsuccessful")
                    }
                } catch (e: Exception) {
                    FLog.d(PROCESS_TAG, "Exam $exam upload error: ${e.message}")
                }
            } else {
                // Patient has no remote id: drop the exam and its data if the patient is gone
                val remotePatients = PatientRepository.listPatientsByRemoteId(patient?.remoteId ?: 0L)
                // If any patient row matches the looked-up remote id, the exam is kept for a later
                // pass. If none does, the exam is deleted, together with every exam data row that
                // points at its local id.
                if (remotePatients.firstOrNull() != null) {
                    FLog.d(PROCESS_TAG, "Patient is not uploaded yet")
                } else {
                    FLog.d(PROCESS_TAG, "Patient ${patient?.remoteId} is missing, removing exam ${exam.id}")
                    examinationRepository.removeExam(examId)
                    // Scans every exam data row, because rows are matched only by comparing their
                    // examId with the local exam id.
                    examinationDataRepository.listExamData().forEach { examEntry ->
                        if (examEntry.examId == examId) {
                            FLog.d(PROCESS_TAG, "Removing exam data ${examEntry.id} ${examEntry.examId}")
                            examEntry.id?.let { ExaminationDataRepository.removeExamData(it) }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            FLog.d(PROCESS_TAG, "Upload failed $e")
        }
    }

    /**
     * Returns the raw Retrofit response, so uploadExam can check isSuccessful and read the new
     * exam id from the body.
     */
    private suspend fun createExamOnServer(createExam: RequestCreateExam): Response<ResponseCreateExam> =
        App.instance.apiService.addExam(createExam)

    // Sends one exam data entry; on success drops the local entry (or relinks its media)
    // and removes the exam once it has no entries left.
    private suspend fun uploadExamData(examDataDB: ExamDataEntry) {
        try {
            // Builds the request from the stored row; examId is the value the exam step wrote into
            // the row.
            val examData = RequestAddExam(
                examDataDB.date,
                examDataDB.pointNumber,
                data = examDataDB.data,
                pointTypeId = examDataDB.pointType,
                examId = examDataDB.examId
            )

            FLog.d(PROCESS_TAG, "ExamData $examDataDB")
            FLog.d(PROCESS_TAG, "About to call addExamData $examData")
            val responseExamData = App.instance.apiService.addExamData(examData)
            FLog.d(PROCESS_TAG, "Done call addExamData $responseExamData")
            FLog.d(PROCESS_TAG, "$examData registered ${responseExamData.body()}")

            if (responseExamData.isSuccessful) {
                val examDataId = examDataDB.id
                if (examDataId != null) {
                    // When the server returns a media id, the entry still has a file to send. Its
                    // media row is relinked to that id, and the exam data row stays until
                    // uploadMedia sends the file and removes both.
                    if (responseExamData.body()?.media?.id != null) {
                        mediaRepository.updateExamDataId(examDataId, responseExamData.body()!!.media!!.id!!)
                    } else {
                        examinationDataRepository.removeExamData(examDataId)
                        mediaUploadedState.value = true
                        FLog.d(PROCESS_TAG, "ExamData with examDataId=$examDataId removed")
                    }
                }

                // examIntId is the local exam key; once no exam data rows refer to it, the exam
                // itself is deleted. For example, an exam with three values and no media loses one
                // row per call and is removed on the third call.
                val examId = examDataDB.examIntId
                if (examId != null) {
                    val count = examinationDataRepository.getExamDataCountByExamId(examId)
                    FLog.d(PROCESS_TAG, "ExamData count=$count with examId=$examId")
                    if (count == 0) {
                        mediaUploadedState.value = true
                        examinationRepository.removeExam(examId)
                        FLog.d(PROCESS_TAG, "Exam with examId=$examId removed")
                    }
                }
            } else {
                // A non-success response keeps the row, so it is sent again on the next pass.
                FLog.d(PROCESS_TAG, "ExamData $examDataDB unsuccessful")
            }
        } catch (e: Exception) {
            FLog.d(PROCESS_TAG, "Upload error: ${e.message}")
        }
    }

    // Uploads a single media entry, then removes it and its exam data from the queue.
    private suspend fun uploadMedia(
        mediaEntry: MediaEntry,
        examId: Long?,
        isLast: Boolean,
        totalMedias: Int
    ) {
        val fileRepository = FileRepository()
        FLog.d(PROCESS_TAG, "Sending media $mediaEntry")
        try {
            val file = File(mediaEntry.path)
            val fileSize = file.length()
            // length() returns 0 for a missing file as well as an empty one. Both cases go to the
            // else branch, which drops only the media row and keeps the exam data row.
            if (fileSize > 0) {
                FLog.d(
                    PROCESS_TAG,
                    "About to call sendMedia $mediaEntry ($fileSize bytes) in ${Thread.currentThread().name}"
                )
                // A false result keeps every row and the file, so the media is sent again on the
                // next pass.
                val mediaSubmitted = fileRepository.sendMedia(mediaEntry)
                FLog.d(PROCESS_TAG, "Done call sendMedia $mediaSubmitted")
                FLog.d(PROCESS_TAG, "${mediaEntry.id} sent $mediaSubmitted")
                if (!mediaSubmitted) {
                    showUploadErrorNotification()
                    FLog.d(PROCESS_TAG, "${mediaEntry.id} was not uploaded")
                    return
                }
                // A media row shares its id with the exam data row it belongs to (processQueue
                // matches them by id), so the same id removes both rows.
                mediaEntry.id?.let {
                    mediaRepository.removeMedia(it)
                    examinationDataRepository.removeExamData(it)
                    FLog.d(PROCESS_TAG, "MediaEntry and ExamData=${mediaEntry.id} removed from db")
                    file.delete()
                    FLog.d(PROCESS_TAG, "File=${mediaEntry.id} (${mediaEntry.path}) deleted")

                    mediaUploadedState.update { true }
                }
                // Progress is counted from what is left in the table. With totalMedias = 5 and 4
                // rows left after the first upload, the notification shows 1 of 5.
                val mediaLeft = mediaRepository.totalMediaCount()
                val currentUploaded = totalMedias - mediaLeft
                val context = App.instance.applicationContext
                showNotification(
                    context = App.instance.applicationContext,
                    title = context.getString(R.string.upload_data),
                    text = context.getString(
                        R.string.uploaded_data_count,
                        currentUploaded,
                        totalMedias
                    ),
                    type = NotificationType.DATA_SENDING
                )
                // Publishes the progress count; the InProcess state also keeps other processQueue
                // calls from starting a pass.
                queueStatus.update { QueueStatus.InProcess(currentUploaded) }
                // The exam is removed only after the last entry of its group has been sent, and
                // only when the caller passes an exam id, which the grouped pass in processQueue
                // does.
                if (!isLast || examId == null) {
                    return
                }
                examinationRepository.removeExamByExamId(examId)
                FLog.d(PROCESS_TAG, "Exam=${mediaEntry.id} removed from db")
            } else {
                showUploadErrorNotification()
                FLog.d(PROCESS_TAG, "File ${mediaEntry.id} has 0 size, removing from queue")
                mediaEntry.id?.let {
                    mediaRepository.removeMedia(it)
                }
            }
        } catch (e: FileNotFoundException) {
            showUploadErrorNotification()
            FLog.d(PROCESS_TAG, "File ${mediaEntry.id} already removed")
            mediaEntry.id?.let {
                mediaRepository.removeMedia(it)
            }
        } catch (e: Throwable) {
            // Any other error, including a failed network call, keeps the rows and the file for
            // the next pass.
            showUploadErrorNotification()
            FLog.d(PROCESS_TAG, "When sendMedia $e")
        }
    }

    /**
     * Clears the flag so that the next completed upload can set it to true again.
     */
    fun resetMediaUploadState() {
        mediaUploadedState.update { false }
    }

    /**
     * Uses the DATA_SENDING type, the same type as the progress notification shown by uploadMedia.
     */
    private fun showUploadErrorNotification() {
        val context = App.instance.applicationContext!!
        val title = context.getString(R.string.upload_data)
        val message = context.getString(R.string.upload_data_error)
        showNotification(context, title, message, type = NotificationType.DATA_SENDING)
    }

    /**
     * Sends one queued log file by path. Success removes its chunk rows and the file, and a false
     * result keeps both for the next pass. An empty or missing file only drops the rows.
     */
    private suspend fun uploadLog(path: String) {
        val fileRepository = FileRepository()
        FLog.d(PROCESS_TAG, "Sending file $path")
        try {
            val logFile = File(path)
            val size = logFile.length()
            if (size > 0) {
                FLog.d(PROCESS_TAG, "About to call sendFile $path ($size bytes) in ${Thread.currentThread().name}")
                val result = fileRepository.sendFile(path)
                FLog.d(PROCESS_TAG, "Done call sendFile $result")
                FLog.d(PROCESS_TAG, "$path sent $result")
                if (result) {
                    fileChunksRepository.removeFileChunk(path)
                    FLog.d(PROCESS_TAG,"$path Removed from db")
                    logFile.delete()
                    FLog.d(PROCESS_TAG,"$path deleted")
                } else {
                    FLog.d(PROCESS_TAG, "$path was not uploaded")
                }
            } else {
                FLog.d(PROCESS_TAG, "File $path has 0 size, removing from queue")
                fileChunksRepository.removeFileChunk(path)
            }
        } catch (e: FileNotFoundException) {
            FLog.d(PROCESS_TAG, "File $path already removed")
            fileChunksRepository.removeFileChunk(path)
        } catch (e: Throwable) {
            FLog.d(PROCESS_TAG, "When sendFile $e")
        }
    }

    // Uploads queued messages and patients to the server and stores the remote ids they get.
    private suspend fun uploadMessage(messageEntry: MessageEntry) {
        FLog.d(PROCESS_TAG, "Sending message $messageEntry")
        // A null patient id counts as 0, so a message waits until its patient has a server id.
        val patientId = messageEntry.patientId ?: 0
        if (patientId <= 0) {
            FLog.d(PROCESS_TAG, "Message patient is not uploaded yet")
            return
        }
        try {
            with(App.instance.apiService.sendMessage(
                    ResponseMessage(
                            patientId = patientId,
                            message = messageEntry.message?.trim(),
                            sendDate = messageEntry.timestamp)
            )) {
                // Nothing is stored on failure, so the message stays as it was for a later pass.
                if (!this.isSuccessful) {
                    FLog.d(PROCESS_TAG, "Message ${messageEntry.id} was not send, postponed")
                    return
                }
                // The body is read as a JSON object, and its "id" field is taken as the server
                // message id; an empty body stores nothing.
                val data = (this.body() as JsonObject?) ?: return
                val remoteId = data["id"].asLong
                FLog.d(PROCESS_TAG, "Message ${messageEntry.id} uploaded: $remoteId")
                // A message without a local id is skipped by the elvis return, after the server
                // call has already been made.
                messageRepository.updateRemoteId(
                        messageEntry.id ?: return,
                        remoteId)
            }
        } catch (e: Exception) {
            FLog.d(PROCESS_TAG, "When uploadMessage $e")
        }
    }

    /**
     * Creates a patient on the server, wrapping the data as profile.data. It stores the returned
     * id as the patient's remote id, which uploadExam needs (above 0) to send that patient's exams
     * later in the same pass. The birth date is read as epoch milliseconds and formatted by
     * MyDateUtils.birthDate.
     */
    private suspend fun uploadPatient(patient: PatientEntry) {
        val patientData = PatientData(
                fullName = patient.name,
                identityNumber = patient.identityNumber,
                birthDate = MyDateUtils.birthDate(Date(patient.birthDate)),
                gender = patient.gender)
        val request = BaseDataRequest<PatientData>()
        request.data = patientData
        val resultData = BaseProfileRequest<BaseDataRequest<PatientData>>()
        resultData.profile = request
        try {
            with(App.instance.apiService.addPatient(resultData)) {
                if (!this.isSuccessful) {
                    return
                }
                val resultPatient = this.body()!!
                patient.id?.let {
                    PatientRepository.updatePatientSetRemoteId(it, resultPatient.id)
                }
                FLog.d("Patient uploaded: ${patient.id} ${resultPatient.id}")
            }
        } catch (e: Exception) {
            FLog.d("Upload error: ${e.message}")
        }
    }

    /**
     * Runs one upload pass and returns a WorkManager result. It returns success when the pass
     * finished or when another pass is already running, and retry when there is no validated
     * network or the pass threw. queueFinished runs only when logout is true and the pass
     * completes.
     */
    suspend fun processQueue(
        logout: Boolean = false,
        queueFinished: () -> Unit,
    ): ListenableWorker.Result {
        // Returning success here means this worker does not retry; the pass already running covers
        // its work.
        if (queueStatus.value is QueueStatus.InProcess || queueStatus.value is QueueStatus.Started) {
            return ListenableWorker.Result.success()
        }
        queueStatus.value = QueueStatus.Started

        FLog.d(PROCESS_TAG, "Processing queue")

        // Requires a network with both the internet and the validated capability; a network that
        // is not validated ends the call with retry.
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        // Holds the point comments collected during the exam data step, keyed by server exam id
        // and then by point number. They are used after the media, message-free steps have run,
        // near the end of the same job.
        val examCommentsMap = mutableMapOf<Long, MutableMap<Int?, String>>()
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && caps.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
        ) {
            FLog.d(PROCESS_TAG, "Has internet, running processQueue")
            try {
                // Limiting the IO dispatcher to a parallelism of one on a separate scope runs the
                // steps strictly in order. The scope is not a child of the caller, so cancellation
                // is handled explicitly below.
                val job = CoroutineScope(Dispatchers.IO.limitedParallelism(1)).async {
                    // These first lists are snapshots. Exams and exam data are listed again later,
                    // while media and message are used as read here.
                    val patients = patientRepository.listNewPatients()
                    FLog.d(PROCESS_TAG, "Got ${patients.size} new patients")
                    val exams = examinationRepository.listExam()
                    FLog.d(PROCESS_TAG, "Got ${exams.size} exam entries")
                    val examData = examinationDataRepository.listExamData()
                    FLog.d(PROCESS_TAG, "Got ${examData.size} examdata entries")
                    val media = mediaRepository.listMedia()
                    FLog.d(PROCESS_TAG, "Got ${media.size} media entries")
                    val message = messageRepository.listUnsentMessages()
                    FLog.d(PROCESS_TAG, "Got ${message.size} message entries")

                    // Patients go first, so their remote ids exist before their exams are checked.
                    patients.forEach {
                        if (it.isConfirmed) {
                            uploadPatient(it)
                        }
                    }

                    // When there are no group settings, a decision is not required.
                    val doctorsDecisionRequired =
                        App.instance.userManager.getDoctorGroupSettings()?.examDecisionRequired
                            ?: false

                    val patientsToExams = examinationRepository.listExamsWithPatient()
                    patientsToExams.forEach {
                        val patientEntry = it.patientEntry
                        if (patientEntry != null) {
                            val examEntry = it.examEntry
                            val decisionPresent = examEntry?.decision.isNullOrEmpty().not()
                            FLog.d(
                                "Upload exam=${examEntry?.id} conditions: patient is confirmed=${patientEntry.isConfirmed};" +
                                        " exam already has examId=${examEntry?.examId == null};" +
                                        " exam decision required=$doctorsDecisionRequired;" +
                                        " exam has decision=$decisionPresent"
                            )
                            // An exam is sent only when its patient is confirmed, it has no server
                            // examId yet, and either decisions are optional or the exam has one.
                            if (patientEntry.isConfirmed && examEntry?.examId == null && (!doctorsDecisionRequired || decisionPresent)) {
                                uploadExam(it)
                            }
                        }
                    }

                    // Read after the exam step (which gives exams their examId) and before the exam
                    // data step, which removes an exam whose values are all sent: its decision is
                    // still needed for the comments below.
                    val examDataEntries = examinationRepository.listExam()

                    val examDataList = examinationDataRepository.listExamData()
                    examDataList.forEach { examDataEntry ->
                        val examDataExamId = examDataEntry.examId ?: 0L
                        if (examDataExamId != 0L) {
                            // Newlines inside a comment become spaces, because uploadComments uses
                            // newlines to separate points. A later row with the same point number
                            // overwrites an earlier one.
                            examCommentsMap.getOrPut(examDataExamId) { mutableMapOf() }[examDataEntry.pointNumber] =
                                examDataEntry.comments?.replace("\n", " ") ?: ""
                            // An entry whose media already holds its server media id was taken in an
                            // earlier run and only its media upload is pending: sent again, it would get
                            // a new server media that the chunks already sent never reach.
                            if (media.none { it.id == examDataEntry.id && it.examDataId != null }) uploadExamData(examDataEntry)
                        } else {
                            FLog.d("Exam id missing: ${examDataEntry.id}")
                        }
                    }

                    // Listed again because the step above deleted the rows it sent without media.
                    val examDataDBs = examinationDataRepository.listExamData()
                    val allMediaEntry = mediaRepository.listMedia()

                    // Rows without an exam id are left out. Within each exam, the last row in list
                    // order is the one passed to uploadMedia as last.
                    val groupedExamDataEntries = examDataDBs.filter { it.examId != null }.groupBy { it.examId }

                    for ((examId, entries) in groupedExamDataEntries) {
                        for ((index, entry) in entries.withIndex()) {
                            val mediaEntry = allMediaEntry.find { it.id == entry.id }
                            // A null examDataId means addExamData has not yet returned a server
                            // media id for this entry, so its file waits for a later pass.
                            if (mediaEntry != null && mediaEntry.examDataId != null) {
                                // totalMedias is the media count before this loop and serves as
                                // the denominator of the progress text.
                                uploadMedia(mediaEntry, examId, index == entries.size - 1, allMediaEntry.size)
                            }
                        }
                    }

                    // These are the media left after the grouped pass, such as entries whose exam
                    // data row has no exam id or no longer exists. They are sent without removing
                    // any exam.
                    val unboundedMedia = mediaRepository.listMedia()
                    if (unboundedMedia.isNotEmpty()) {
                        for (mediaEntry in unboundedMedia) {
                            if (mediaEntry.examDataId != null) {
                                uploadMedia(mediaEntry, null, false, unboundedMedia.size)
                            }
                        }
                    }

                    // Upload comments
                    for (examId in examCommentsMap.keys) {
                        // Matched by server exam id; when no exam is found, no decision is
                        // appended.
                        val exam = examDataEntries.find { it.examId == examId }
                        uploadComments(
                            examId,
                            examCommentsMap[examId],
                            exam?.decision?.replace("\n", " ")
                        )
                    }

                    // Upload Messages
                    for (msg in message) {
                        uploadMessage(msg)
                    }

                    // Each non-null entry is passed to uploadLog as a path, so the log chunks
                    // queued by uploadLogFile are sent last.
                    val chunkList = fileChunksRepository.listUploads()
                    for (chunk in chunkList) {
                        if (chunk != null) {
                            uploadLog(chunk)
                        }
                    }
                }
                try {
                    // If the worker is cancelled while waiting, the detached job is cancelled as
                    // well and awaited under NonCancellable, so no step keeps running after the
                    // exception is rethrown.
                    job.await()
                } catch (e: CancellationException) {
                    withContext(NonCancellable) { job.cancelAndJoin() }
                    throw e
                }

                FLog.d(PROCESS_TAG, "Queue processed")
                // The job has already completed at this point, so the handler runs immediately:
                // the status becomes Finished and, when logout is set, the callback runs.
                job.invokeOnCompletion {
                    queueStatus.value = QueueStatus.Finished
                    if (logout) {
                        queueFinished()
                    }
                }
                return ListenableWorker.Result.success()
            } catch (e: Exception) {
                // A step that throws, such as a failed comment update, ends up here. The status is
                // released and WorkManager retries.
                FLog.e(PROCESS_TAG, "Can't process queue", e)
                queueStatus.value = QueueStatus.Finished
            }
        } else {
            // Without a validated network the status is released at once, and the worker is
            // retried after the backoff.
            queueStatus.value = QueueStatus.Finished
            FLog.d(PROCESS_TAG, "Has no internet, removing processQueue")
        }

        return ListenableWorker.Result.retry()
    }

	/**
	 * uploadLogFile calls this when queueing or running the log fails. When logout was asked, it
	 * ends the session on a background coroutine, because finishLogout blocks on a network call;
	 * it then releases the status.
	 */
	private fun onProcessQueueError(logout: Boolean, queueFinished: () -> Unit, throwable: Throwable) {
		if (logout){
			CoroutineScope(Dispatchers.IO).launch { finishLogout(queueFinished) }
		}
		queueStatus.update { QueueStatus.Finished }
	}

	/**
	 * Ends the session once the queue has run: the server's session first (failing, it is only
	 * logged), then the caller's callback, while the local data it cleans up is still there, then
	 * the stored login is cleared (off the main thread).
	 */
	private fun finishLogout(queueFinished: () -> Unit) {
		// runBlocking lets this plain function wait for the suspend logout call, and it blocks
		// whichever thread calls it.
		runCatching { runBlocking { App.instance.apiService.logout() } }
			.onFailure { FLog.d(PROCESS_TAG, "Sign-out failed $it") }
		queueFinished()
		App.instance.userManager.logOut()
	}

	/**
	 * Builds one text from the per-point comments and the decision, then stores it on the patient
	 * profile linked to the exam.
	 */
	private suspend fun uploadComments(examId: Long, comments: Map<Int?, String?>?, decision: String?) {
		var fullComment: String? = null
		FLog.d(PROCESS_TAG,"Remote exam request=$examId")
		// Looked up in the local exam table by server id; its exam type and profile decide what
		// text is built and where it is sent.
		val remoteExam = ExaminationRepository.getExamById(examId)
		FLog.d(PROCESS_TAG,"Remote exam response=$remoteExam")

		// Points follow the exam type's point order, and a point without a comment gives an empty
		// line. With points 1, 2 and 3 and comments only for 1 and 3, the text is three lines: the
		// first comment, an empty line and the third comment.
		ProvisionDataSource.offlineData.examTypes?.find {
			it.id == remoteExam?.examTypeId
		}?.points?.let { examTypePoints ->
			val patientComments = examTypePoints
				.joinToString(separator = "\n"){ examTypePoint -> comments?.get(examTypePoint.pointNumber) ?: ""}
			fullComment = patientComments
		}
		// The decision is added as one further line after the point comments.
		if (!decision.isNullOrEmpty()) {
			fullComment = "$fullComment\n$decision"
		}

		// Nothing is sent when there are neither point comments nor a decision.
		if (fullComment.isNullOrEmpty()) return
		val profileId = remoteExam?.profile?.id
		FLog.d(PROCESS_TAG, "Prepare uploading exam=$examId profileId=$profileId comments===$fullComment")
		profileId?.let { id ->
			val patientData = BaseDataRequest<PatientData>().also { patientRequest ->
				patientRequest.data = PatientData(fullComment)
			}

			// The response is not inspected; a thrown error propagates to processQueue and fails
			// the whole pass.
			App.instance.apiService.updatePatient(id, patientData)
			FLog.d(PROCESS_TAG, "Exam=$examId comments uploaded successfully")
		} ?: FLog.d(PROCESS_TAG, "Exam=$examId comments not uploaded profileId is null")
	}

	/**
	 * Rotates the current log into a gzip file named with the current time in milliseconds and
	 * returns it, or returns null without a validated network. With queue set, the file is
	 * uploaded in the background through uploadLogFile, which can also end the session. Without a
	 * network, no callback runs here.
	 */
	fun prepareLog(queue: Boolean, logout: Boolean = false, queueFinished: () -> Unit = {}): File? {
		val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// получаем текущий статус сети
		val cap = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
		var logFile: File? = null
		// если все ок - вытягиваем логи и отправляем на сервер
		if (cap?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true && cap.hasCapability(
				NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
			val logHandler = CoroutineExceptionHandler { _, throwable ->
				FLog.pw?.let { throwable.printStackTrace(it) }
			}
			val ts = System.currentTimeMillis()
			// The live log is copied before it is deleted and restarted by FLog.initLog, so the
			// compressed file holds everything logged so far and later lines go to a fresh file.
			val logTmp = File(FLog.out.parent, "dnd$ts.log.tmp")
			FLog.out.copyTo(logTmp, true)
			logFile = File(FLog.out.parent, "dnd$ts.log.gz")
			FileUtils.compressFile(logTmp, logFile)
			Files.delete(FLog.out.toPath());
			FLog.initLog()
			// runCatching covers only starting the coroutine. Errors inside it go to logHandler,
			// which prints them to the log writer.
			val logJob = runCatching {
				if (queue) {
					CoroutineScope(Dispatchers.IO + logHandler).launch {
						uploadLogFile(logFile, logout, ts, this@UploadQueue, queueFinished)
					}
				}
			}
			logJob.exceptionOrNull()?.apply {
				FLog.pw?.let { printStackTrace(it) }
			}
		} else {
			FLog.d(PROCESS_TAG,"Has no internet running logQueue")
		}
		return logFile
	}

	/**
	 * The WorkManager entry point: each run makes one processQueue pass on the shared instance,
	 * with logout off.
	 */
	class ProcessQueueWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
		override suspend fun doWork(): Result {
			val uploadQueue = App.instance.uploadQueue
			// The returned result decides whether WorkManager retries with the backoff set in
			// enqueue.
			return uploadQueue.processQueue(queueFinished = {})
		}

		/**
		 * WorkManager can ask for this to run the expedited request as a foreground service; it
		 * supplies the data-sending notification.
		 */
		override suspend fun getForegroundInfo(): ForegroundInfo {
			val notificationChannelId = applicationContext.getString(R.string.datasync_notification_channel_id)
			val notificationName = applicationContext.getString(R.string.datasync_notification_channel_description)
			val notificationId = NotificationType.DATA_SENDING.notificationId
			val notificationBuilder = applicationContext.createNotification(notificationChannelId, notificationName)
			return ForegroundInfo(notificationId, notificationBuilder.build())
		}
	}
}
