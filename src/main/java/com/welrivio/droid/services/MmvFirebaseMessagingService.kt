package com.welrivio.droid.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welrivio.droid.ui.AppStartActivity
import app.logging.Logger
import mmv.mmtravel.R

class MmvFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when the FCM registration token is updated. The new token is
     * stored in the shared preferences.
     */
    override fun onNewToken(token: String) {
        Logger.debug(TAG, "Refreshed token")

        // The token is kept under the key "fcm_token" in the private preferences file "_"; any
        // reader must use the same file and key. apply() writes to disk asynchronously.
        val sharedPreferences = getSharedPreferences("_", MODE_PRIVATE)
        val fcmTokenPref = "fcm_token"
        sharedPreferences.edit().putString(fcmTokenPref, token).apply()
    }

    /**
     * Called when a message is received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Logger.debug(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            scheduleJob()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Logger.debug(TAG, "Message notification title: ${it.title}")
            Logger.debug(TAG, "Message notification body: ${it.body}")
            showNotification(it.title.orEmpty(), it.body.orEmpty())
        }
    }

    private fun scheduleJob() {
        Logger.debug(TAG, "executing schedule job" )
    }

    private fun showNotification(title: String, message: String) {
        val intent = Intent(this, AppStartActivity::class.java)
        // If AppStartActivity is already in the task, the activities above it are finished and
        // that instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so the notification opens the
        // app a single time; Android 12 and later also require it to be declared immutable.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // This id must match the channel created below, or the notification is not shown on
        // Android 8 and later.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(false)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_notification_small)
        (getDrawable(R.drawable.ic_notification_large) as? BitmapDrawable)?.let {
            notificationBuilder.setLargeIcon(it.bitmap)
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel with an id that already exists keeps that channel's settings, so
            // calling this for every message adds no duplicates.
            notificationManager.createNotificationChannel(channel)
        }

        // The notification id is always 0, so each new message replaces the one already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        private const val TAG: String = "MMVFirebaseMessaging"
    }
}
