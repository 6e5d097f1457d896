package com.welrivio.droid.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import mmv.mmtravel.R

/**
 * Generates Notification
 */
class NotificationWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * Generates an Android Notification
     */
    private fun showNotification(identifier: String?, title: String?, message: String?) {

        // Fetching an instance of NotificationManager system service
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Checking identifier, title and message to show Notification
        identifier?.takeUnless { it.isBlank() }?.let { channelId ->
            title?.takeUnless { it.isBlank() }?.let {
                // Returns from showNotification when message is null; a blank identifier, title or
                // message also shows nothing.
                message ?: return
                if (message.isNotBlank()) {
                    // Channels exist only from API 26; the identifier serves as both the channel
                    // id and its visible name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        notificationManager.createNotificationChannel(
                            NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                        )

                    val builder = NotificationCompat.Builder(context, channelId)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_notification_small)

                    // The fixed id 1 makes every new notification replace the one shown before.
                    notificationManager.notify(1, builder.build())
                }
            }
        }
    }

    /**
     * Calls NotificationWorker's showNotification() method to trigger a new Notification.
     * It reads Notification details from input data and passes it to showNotification method.
     * @return Worker.Result
     */
    override fun doWork(): ListenableWorker.Result {
        showNotification(inputData.getString("identifier"),
                inputData.getString("notificationTitle"),
                inputData.getString("notificationMessage")
        )
        // Success is returned even when nothing was shown, so the work is never retried.
        return ListenableWorker.Result.success()
    }
}
