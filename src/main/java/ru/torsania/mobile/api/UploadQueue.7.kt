package ru.torsania.mobile.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.ListenableWorker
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

    private val examinationDataRepository = ExaminationDataRepository
    private val examinationRepository = ExaminationRepository
    internal val mediaRepository = MediaRepository
    private val messageRepository = MessageRepository
    private val patientRepository = PatientRepository
    private val fileChunksRepository = FileChunksRepository

    private var queueStatus: MutableStateFlow<QueueStatus> = MutableStateFlow(QueueStatus.NotStarted)

    suspend fun processQueue(
        logout: Boolean,
        queueFinished: () -> Unit,
    ): ListenableWorker.Result {
        // A run that is already Started or InProcess makes this call return success without doing
        // any work. Only NotStarted or Finished lets a new run begin.
        if (queueStatus.value is QueueStatus.InProcess || queueStatus.value is QueueStatus.Started) {
            return ListenableWorker.Result.success()
        }
        queueStatus.value = QueueStatus.Started

        FLog.d(PROCESS_TAG, "Processing queue")

        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        val examCommentsMap = mutableMapOf<Long, MutableMap<Int?, String>>()
        // The network must both offer internet and be validated. Otherwise the run is marked
        // Finished and the worker is asked to retry.
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && caps.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
        ) {
            FLog.d(PROCESS_TAG, "Has internet, running processQueue")
            try {
                val job = CoroutineScope(Dispatchers.IO.limitedParallelism(1)).launch {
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

                    patients.forEach {
                        if (it.isConfirmed) {
                            uploadPatient(it)
                        }
                    }

                    // Missing group settings count as no decision required.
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
                            // An exam is sent only if its patient is confirmed and it has no
                            // examId yet. If the group requires a decision, the exam also needs a
                            // non-empty one. For example, with the requirement on and decision "",
                            // the exam is skipped.
                            if (patientEntry.isConfirmed && examEntry?.examId == null && (!doctorsDecisionRequired || decisionPresent)) {
                                uploadExam(it)
                            }
                        }
                    }

                    // Exam data is read again here, after the exam step, rather than reusing the
                    // list from the start of the run.
                    val examDataList = examinationDataRepository.listExamData()
                    examDataList.forEach { examDataEntry ->
                        val examDataExamId = examDataEntry.examId ?: 0L
                        // A null examId is mapped to 0 and skipped, so it gets neither a comment
                        // entry nor an upload.
                        if (examDataExamId != 0L) {
                            // Comments are keyed by examId and then pointNumber. A later entry
                            // with the same point overwrites an earlier one. Newlines become
                            // spaces, and a null comment becomes "".
                            examCommentsMap.getOrPut(examDataExamId) { mutableMapOf() }[examDataEntry.pointNumber] =
                                examDataEntry.comments?.replace("\n", " ") ?: ""
                            uploadExamData(examDataEntry)
                        } else {
                            FLog.d("Exam id missing: ${examDataEntry.id}")
                        }
                    }

                    val examDataEntries = examinationRepository.listExam()
                    val examDataDBs = examinationDataRepository.listExamData()
                    val allMediaEntry = mediaRepository.listMedia()

                    val groupedExamDataEntries = examDataDBs.filter { it.examId != null }.groupBy { it.examId }

                    for ((examId, entries) in groupedExamDataEntries) {
                        for ((index, entry) in entries.withIndex()) {
                            // Media is matched by having the same id as the exam data entry.
                            val mediaEntry = allMediaEntry.find { it.id == entry.id }
                            if (mediaEntry != null && mediaEntry.examDataId != null) {
                                // The third argument is true only for the last entry in each
                                // examId group.
                                uploadMedia(mediaEntry, examId, index == entries.size - 1, allMediaEntry.size)
                            }
                        }
                    }

                    val unboundedMedia = mediaRepository.listMedia()
                    if (unboundedMedia.isNotEmpty()) {
                        for (mediaEntry in unboundedMedia) {
                            if (mediaEntry.examDataId != null) {
                                // This pass passes no examId and never marks an entry as last.
                                uploadMedia(mediaEntry, null, false, unboundedMedia.size)
                            }
                        }
                    }

                    // Upload comments
                    for (examId in examCommentsMap.keys) {
                        // If no exam has this examId, the decision is sent as null.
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

                    val chunkList = fileChunksRepository.listUploads()
                    for (chunk in chunkList) {
                        if (chunk != null) {
                            uploadLog(chunk)
                        }
                    }
                }
                job.join()

                FLog.d(PROCESS_TAG, "Queue processed")
                // The job has already completed after join, so this handler runs at once, before
                // the return. Status becomes Finished and queueFinished fires here, and only when
                // logout is true.
                job.invokeOnCompletion {
                    queueStatus.value = QueueStatus.Finished
                    if (logout) {
                        queueFinished()
                    }
                }
                return ListenableWorker.Result.success()
            } catch (e: Exception) {
                FLog.e(PROCESS_TAG, "Can't process queue", e)
                queueStatus.value = QueueStatus.Finished
            }
        } else {
            queueStatus.value = QueueStatus.Finished
            FLog.d(PROCESS_TAG, "Has no internet, removing processQueue")
        }

        // This is reached on an exception or when there is no internet, so WorkManager schedules a
        // retry.
        return ListenableWorker.Result.retry()
    }

    companion object {
        val PROCESS_TAG = UploadQueue::class.java.simpleName
    }
}
