package com.welrivio.droid.services

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.welrivio.droid.ui.AppStartActivity
import mmv.mmtravel.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages reach the app's messaging service through Firebase Cloud Messaging's own path, with the app open. */
@RunWith(RobolectricTestRunner::class)
class MmvFirebaseMessagingServiceTest {

    private lateinit var app: Application

    @Before fun start() {
        app = Robolectric.buildActivity(AppStartActivity::class.java).setup().get().application
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * What FCM's receiver does with an intent from Play services: its processor queues it and starts the messaging
     * service that the manifest declares; the system then creates the service and hands it the start.
     */
    private fun deliver(intent: Intent) {
        val processed = FcmBroadcastProcessor(app).process(intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND))
        waitFor("the service started") { processed.isComplete }
        Robolectric.buildService(MmvFirebaseMessagingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    @Test fun aPushMessagePostsANotificationThatOpensTheAppAndANewTokenIsKept() {
        deliver(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "m1").putExtra("from", "sender")
            .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Neu im Katalog").putExtra("gcm.n.body", "Berlin ist da"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("the notification") { notifications.size() == 1 }
        val notification = notifications.allNotifications.single()
        assertEquals("Neu im Katalog", shadowOf(notification).contentTitle)
        assertEquals("Berlin ist da", shadowOf(notification).contentText)
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId) // the app's own, not FCM's display
        notification.contentIntent.send()
        assertEquals(AppStartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))
        waitFor("the token kept") { app.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fcm_token", null) == "token-1" }
    }
}
