package app.notification

import analytics.EventLogger
import android.app.Application
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.welrivio.droid.utils.notification.NotificationWorker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Schedules the app's local notifications: logEvent plans the notification named by its category
 * to be shown by NotificationWorker after `value` days, and trackScreen cancels the one of that
 * name.
 */
class Notifier @Inject constructor(private val application: Application) : EventLogger {

    override fun logEvent(category: String, value: Long, action: String, label: String) {
        val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
            .setInitialDelay(value, TimeUnit.DAYS)
            .setInputData(
                Data.Builder()
                    .putString("identifier", category)
                    .putString("notificationTitle", action)
                    .putString("notificationMessage", label)
                    .build()
            )
            .build()
        WorkManager.getInstance(application).enqueueUniqueWork(category, ExistingWorkPolicy.REPLACE, request)
    }

    override fun trackScreen(screenName: String) {
        WorkManager.getInstance(application).cancelUniqueWork(screenName)
    }
}
