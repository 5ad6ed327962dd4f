/*
 * Schedules a unique background job that repeats every 15 minutes and reminds the user to turn off
 * the headset. When none of the app's activities is running, the job checks whether the Bluetooth
 * headset is connected and shows or cancels a reminder notification. enqueue registers
 * DeviceStateWorker with WorkManager under TAG. Each run reads the shared App.instance activity
 * flag and btHeadset. If the headset is not connected, the run calls setupBT, waits, and reads the
 * state again. Any thrown error removes the notification and requests a retry with linear
 * 15-minute backoff.
 */
package ru.torsania.mobile.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.torsania.mobile.R
import ru.torsania.mobile.app.App
import ru.torsania.mobile.devices.BTHeadset
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.NotificationType
import ru.torsania.mobile.utils.cancelNotification
import ru.torsania.mobile.utils.showNotification

private const val TAG = "DeviceStateCheckWorker"
/**
 * 1000 ms × 10 = 10,000 ms, the pause after setupBT before the connection state is read a second
 * time.
 */
private const val DELAY_FOR_BT_SETUP = 1000L * 10

/**
 * Фоновая работа проверки статусов устройства
 */
class DeviceStateCheckWorker {

    /**
     * Планирует периодические запуски проверки
     */
    fun enqueue() {

        val workManager = App.instance.workManager

        // With KEEP, if work named TAG is already enqueued, this request is ignored, so calling
        // enqueue repeatedly keeps the existing schedule and backoff.
        workManager.enqueueUniquePeriodicWork(
            TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(DeviceStateWorker::class.java, 15, TimeUnit.MINUTES)
                .addTag(TAG)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.MINUTES)
                .build()
        )

    }

    class DeviceStateWorker(
        private val appContext: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(appContext, workerParams) {

        override suspend fun doWork(): Result {
            return checkDeviceState(appContext)
        }

        /**
         * Отправляет сигнал на подключение bt соединения
         */
        private suspend fun checkDeviceState(context: Context): Result {

            FLog.d("Device state check: worker start running")

            try {

                // While an activity is running, the notification is left untouched and the run
                // still reports success.
                if (App.instance.isActivityRunning) {
                    FLog.d("Device state check: app already run")
                    return Result.success()
                }

                FLog.d("Device state check: app is not run")

                withContext(Dispatchers.IO) {

                    val headset = App.instance.btHeadset

                    // The same headset object is queried before and after the delay, so a
                    // connection made by setupBT in the meantime is seen on the second read.
                    if (headset.state == BTHeadset.BluetoothState.CONNECTED) {
                        FLog.d("Device state check: device already connected, show notification")
                        showWarning(context)
                    } else {

                        // Дадим время для настройки bt соединения
                        App.instance.btHeadset.setupBT()
                        FLog.d("Device state check: setup connection")
                        // delay suspends the coroutine rather than blocking the IO thread for the
                        // ten seconds.
                        delay(DELAY_FOR_BT_SETUP)

                        if (headset.state == BTHeadset.BluetoothState.CONNECTED) {
                            FLog.d("Device state check: device is connected, show notification")
                            showWarning(context)
                        } else {
                            FLog.d("Device state check: device is not connected, cancel notification")
                            cancelWarning(context)
                        }

                    }

                }

            } catch (throwable: Throwable) {

                // Removing the reminder first keeps a previously shown warning from lingering
                // after a failed check; Result.retry then lets WorkManager rerun the work
                // according to the backoff criteria.
                cancelWarning(context)

                FLog.d("Device state check: problem to check ${throwable.message}")

                return Result.retry()
            }

            FLog.d("Device state check: worker finished")

            return Result.success()
        }

        /**
         * Показывает нотификацию с напоминанием выключить фонендоскоп
         */
        private fun showWarning(context: Context) {
            // Uses NotificationType.DEVICE_WARNING, the same type that cancelWarning passes to
            // cancelNotification.
            showNotification(
                context = context,
                title = context.getString(R.string.warning),
                text = context.getString(
                    R.string.dont_forget_turn_off_phonendoscope
                ),
                channelId = context.getString(
                    R.string.check_device_notification_channel_id
                ),
                type = NotificationType.DEVICE_WARNING
            )
        }

        /**
         * Убирает нотификацию с напоминанием выключить фонендоскоп
         */
        private fun cancelWarning(context: Context) {
            cancelNotification(
                context = context,
                type = NotificationType.DEVICE_WARNING
            )
        }


    }
}
