package ru.torsania.mobile.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.nio.file.Files
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.ui.examination_select_type.data.ProvisionDataSource
import ru.torsania.mobile.ui.patient_add.PatientData
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType
import ru.torsania.mobile.utils.createNotification
import ru.torsania.mobile.utils.file.FileUtils

class UploadQueue  {
	companion object {
		val PROCESS_TAG = UploadQueue::class.java.simpleName
	}

	// Холдер для хранения статуса очереди, по умолчанию - не запущена
	private var queueStatus: MutableStateFlow<QueueStatus> = MutableStateFlow(QueueStatus.NotStarted)

	private fun onProcessQueueError(logout: Boolean, queueFinished: () -> Unit, throwable: Throwable) {
		if (logout){
			// Logout runs in its own scope and is not awaited; status becomes Finished either way.
			CoroutineScope(Dispatchers.IO).launch { finishLogout(queueFinished) }
		}
		queueStatus.update { QueueStatus.Finished }
	}

	private suspend fun uploadComments(examId: Long, comments: Map<Int, String?>?, decision: String?) {
		var fullComment: String? = null
		FLog.d(PROCESS_TAG,"Remote exam request=$examId")
		val remoteExam = ExaminationRepository.getExamById(examId)
		FLog.d(PROCESS_TAG,"Remote exam response=$remoteExam")

		ProvisionDataSource.offlineData.examTypes?.find {
			it.id == remoteExam?.examTypeId
		}?.points?.let { examTypePoints ->
			val patientComments = examTypePoints
				.joinToString(separator = "\n"){ examTypePoint -> comments?.get(examTypePoint.pointNumber) ?: ""}
			// One line per exam-type point, in point order, blank for points without a comment:
			// points 1,2,3 with {1:"a",3:"c"} give "a\n\nc".
			fullComment = patientComments
		}
		if (!decision.isNullOrEmpty()) {
			fullComment = "$fullComment\n$decision"
		}

		// Skips only when there is neither a matching exam type nor a decision; blank-only lines
		// like "\n\n" are still sent.
		if (fullComment.isNullOrEmpty()) return
		val profileId = remoteExam?.profile?.id
		FLog.d(PROCESS_TAG, "Prepare uploading exam=$examId profileId=$profileId comments===$fullComment")
		profileId?.let { id ->
			val patientData = BaseDataRequest<PatientData>().also { patientRequest ->
				patientRequest.data = PatientData(fullComment)
			}

			App.instance.apiService.updatePatient(id, patientData)
			FLog.d(PROCESS_TAG, "Exam=$examId comments uploaded successfully")
		} ?: FLog.d(PROCESS_TAG, "Exam=$examId comments not uploaded profileId is null")
	}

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
			// One timestamp names both the temp and the gz file and is passed to the upload.
			val ts = System.currentTimeMillis()
			// Order matters: copy and compress the live log before deleting it, then re-init so
			// later entries go to a fresh file.
			val logTmp = File(FLog.out.parent, "dnd$ts.log.tmp")
			FLog.out.copyTo(logTmp, true)
			logFile = File(FLog.out.parent, "dnd$ts.log.gz")
			FileUtils.compressFile(logTmp, logFile)
			Files.delete(FLog.out.toPath());
			FLog.initLog()
			// Catches only failures to launch; errors inside the upload go to logHandler.
			val logJob = runCatching {
				// With queue false the archive is built and returned but not uploaded here.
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

	class ProcessQueueWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
		override suspend fun doWork(): Result {
			val uploadQueue = App.instance.uploadQueue
			return uploadQueue.processQueue(queueFinished = {})
		}

		override suspend fun getForegroundInfo(): ForegroundInfo {
			val notificationChannelId = applicationContext.getString(R.string.datasync_notification_channel_id)
			val notificationName = applicationContext.getString(R.string.datasync_notification_channel_description)
			val notificationId = NotificationType.DATA_SENDING.notificationId
			val notificationBuilder = applicationContext.createNotification(notificationChannelId, notificationName)
			return ForegroundInfo(notificationId, notificationBuilder.build())
		}
	}
}
