package ru.torsania.mobile.utils

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ru.torsania.mobile.R

/**
 * The app's notifications; each type has its own id, so showing one again replaces it.
 */
enum class NotificationType(val notificationId: Int) {
    DATA_SENDING(1),
    DEVICE_WARNING(2)
}

/**
 * Creates the channel when it does not exist yet (an existing one keeps its name) and returns a
 * builder for a notification on it, titled with the channel name.
 */
fun Context.createNotification(channelId: String, name: String): NotificationCompat.Builder {
    val manager = NotificationManagerCompat.from(this)
    if (manager.getNotificationChannelCompat(channelId) == null) {
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(name)
                .build()
        )
    }
    return NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(name)
}

/**
 * Without a channelId the data-sync channel is used; a channel created here is named by the title.
 */
fun showNotification(
    context: Context,
    title: String,
    text: String,
    channelId: String = context.getString(R.string.datasync_notification_channel_id),
    type: NotificationType
) {
    val notification = context.createNotification(channelId, title)
        .setContentText(text)
        .setAutoCancel(true)
        .build()
    NotificationManagerCompat.from(context).notify(type.notificationId, notification)
}

fun cancelNotification(context: Context, type: NotificationType) {
    NotificationManagerCompat.from(context).cancel(type.notificationId)
}
