/*
 * Builds expiry notices for stored subscriptions and hands them to the event logger.
 * buildNotifications loads every subscription and all APP-type products, keeps the subscriptions
 * with at least three days left, and turns each into a UserSubscriptionData whose delay places it
 * three days before expiry. sendNotifications then checks the settings flag. When the flag is on,
 * each notice goes in full to logEvent; otherwise only its identifier goes to trackScreen.
 */
package app.subscription2

import analytics.EventLogger
import app.settings2.AppSettings
import app.subscriptions3.UserSubscriptionDao
import app.userproduct.UserProductDao
import com.welrivio.core.application.subscription.UserSubscriptionData
import com.welrivio.core.data.local.userproduct.ProductType
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import javax.inject.Inject

class SubscriptionNotifier @Inject constructor(
    private val userSubscriptionRepository: UserSubscriptionDao,
    private val userSettingsService: AppSettings,
    private val notificationCenter: EventLogger,
    private val userProductRepository: UserProductDao
) {

    private fun buildExpiringSoonMessage(title: String): String {
        return "Ihr MMV Abonement für den Titel $title läuft in drei Tagen ab."
    }

    /**
     * Counts whole calendar days from today's date to the expiry date, ignoring the time of day;
     * today the 10th and expiry on the 13th gives 3, and an expiry in the past gives a negative
     * number.
     */
    private fun daysUntilExpiry(expiresAfter: ZonedDateTime): Long {
        return ZonedDateTime.now().toLocalDate().until(expiresAfter.toLocalDate(), ChronoUnit.DAYS)
    }

    private fun buildNotifications(): List<UserSubscriptionData> {
        val usersSubscriptions = userSubscriptionRepository.getAllUsers()
        val products = userProductRepository.listProductsByType(ProductType.APP)

        // Only subscriptions that still have at least three days left get a notification.
        val futureSubscriptions = usersSubscriptions.filter { subscription ->
            daysUntilExpiry(subscription.expiresAfter) >= 3
        }

        return futureSubscriptions.map { subscription ->
            val daysToExpiraion: Long = daysUntilExpiry(subscription.expiresAfter)
            val notificationTitle = getNotificationTitle()

            // Throws NoSuchElementException if no APP product has the subscription's appProductId.
            val tourTitle = products.first { it.appProductId == subscription.appProductId }.title

            val notificationText = buildExpiringSoonMessage(tourTitle)
            // Fires three days before expiry, matching the message text; 10 days left gives 7.
            // Subscriptions with exactly 3 days left give a delay of 0.
            val daysTillNotification = daysToExpiraion - 3

            // The identifier joins title and id with no separator, so title "Alps" and id 7 give
            // "Alps7".
            UserSubscriptionData(
                "$tourTitle${subscription.id}",
                daysTillNotification,
                notificationTitle,
                notificationText
            )
        }
    }

    private fun getNotificationTitle(): String {
        return "Ihr MMV Abonement läuft ab"
    }

    fun sendNotifications() {

        // Notices are built whether or not the setting is on; the flag only picks which logger
        // call receives them.
        val notificationsToSend = buildNotifications()

        if(userSettingsService.isSubscriptionNotificationEnabled) {
            for (notification in notificationsToSend) {
                notificationCenter.logEvent(
                    notification.identifier,
                    notification.daysTillNotification,
                    notification.notificationTitle,
                    notification.notificationMessage
                )
            }
        } else {
            for (notification in notificationsToSend) {
                notificationCenter.trackScreen(notification.identifier)
            }
        }
    }

}
