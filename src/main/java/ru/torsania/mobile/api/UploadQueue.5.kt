package ru.torsania.mobile.api

import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.ui.chat.repository.FileRepository
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType
import ru.torsania.mobile.utils.showNotification

class UploadQueue {
    companion object {
        private val PROCESS_TAG = UploadQueue::class.java.simpleName
    }

    private val fileChunksRepository = FileChunksRepository

    private val mediaUploadedState = MutableStateFlow(false)

    fun resetMediaUploadState() {
        mediaUploadedState.update { false }
    }

    private fun showUploadErrorNotification() {
        val context = App.instance.applicationContext!!
        val title = context.getString(R.string.upload_data)
        val message = context.getString(R.string.upload_data_error)
        showNotification(context, title, message, type = NotificationType.DATA_SENDING)
    }

    private suspend fun uploadLog(path: String) {
        val fileRepository = FileRepository()
        FLog.d(PROCESS_TAG, "Sending file $path")
        try {
            val logFile = File(path)
            val size = logFile.length()
            // A missing file also reports length 0, so it lands in the else branch and is dropped
            // from the queue like an empty one.
            if (size > 0) {
                FLog.d(PROCESS_TAG, "About to call sendFile $path ($size bytes) in ${Thread.currentThread().name}")
                val result = fileRepository.sendFile(path)
                FLog.d(PROCESS_TAG, "Done call sendFile $result")
                FLog.d(PROCESS_TAG, "$path sent $result")
                if (result) {
                    // Only a true result clears the database record and then the local file. On
                    // false both stay for a later retry.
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
}
