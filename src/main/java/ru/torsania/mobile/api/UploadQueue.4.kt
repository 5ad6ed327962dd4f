package ru.torsania.mobile.api

import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.database.dto.MediaEntry
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.ui.chat.repository.FileRepository
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType
import ru.torsania.mobile.utils.showNotification

class UploadQueue {

    companion object {
        val PROCESS_TAG = UploadQueue::class.java.simpleName
    }

    private val examinationDataRepository = ExaminationDataRepository
    private val examinationRepository = ExaminationRepository
    private val mediaRepository = MediaRepository

    private val mediaUploadedState = MutableStateFlow(false)

    private var queueStatus = MutableStateFlow<QueueStatus>(QueueStatus.NotStarted)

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
            // File.length() returns 0 for a missing file as well as an empty one, so both land in
            // the else branch.
            if (fileSize > 0) {
                FLog.d(
                    PROCESS_TAG,
                    "About to call sendMedia $mediaEntry ($fileSize bytes) in ${Thread.currentThread().name}"
                )
                val mediaSubmitted = fileRepository.sendMedia(mediaEntry)
                FLog.d(PROCESS_TAG, "Done call sendMedia $mediaSubmitted")
                FLog.d(PROCESS_TAG, "${mediaEntry.id} sent $mediaSubmitted")
                // Returning before removal keeps the entry and its file in the database, so a
                // later run retries it.
                if (!mediaSubmitted) {
                    showUploadErrorNotification()
                    FLog.d(PROCESS_TAG, "${mediaEntry.id} was not uploaded")
                    return
                }
                // With a null id nothing is removed or deleted, yet progress is still reported.
                mediaEntry.id?.let {
                    mediaRepository.removeMedia(it)
                    examinationDataRepository.removeExamData(it)
                    FLog.d(PROCESS_TAG, "MediaEntry and ExamData=${mediaEntry.id} removed from db")
                    file.delete()
                    FLog.d(PROCESS_TAG, "File=${mediaEntry.id} (${mediaEntry.path}) deleted")

                    mediaUploadedState.update { true }
                }
                val mediaLeft = mediaRepository.totalMediaCount()
                // Works only because the entry was removed before counting: 5 total with 3 left
                // shows 2 of 5.
                val currentUploaded = totalMedias - mediaLeft
                val context = App.instance.applicationContext
                showNotification(
                    context = App.instance.applicationContext,
                    title = context.getString(R.string.upload_data),
                    body = context.getString(
                        R.string.uploaded_data_count,
                        currentUploaded,
                        totalMedias
                    ),
                    type = NotificationType.DATA_SENDING
                )
                queueStatus.update { QueueStatus.InProcess(currentUploaded) }
                // The exam row goes only after its last media succeeds, so its data outlives any
                // failed earlier upload.
                if (!isLast || examId == null) {
                    return
                }
                examinationRepository.removeExamByExamId(examId)
                FLog.d(PROCESS_TAG, "Exam=${mediaEntry.id} removed from db")
            } else {
                showUploadErrorNotification()
                FLog.d(PROCESS_TAG, "File ${mediaEntry.id} has 0 size, removing from queue")
                // Only the media row is dropped here; exam data keyed by the same id stays.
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
            showUploadErrorNotification()
            FLog.d(PROCESS_TAG, "When sendMedia $e")
        }
    }
}
