/*
 * Reads the subscription notification flag from app settings and returns it as NotificationStatus;
 * any exception during the read becomes Failed.
 */
package app.account

import javax.inject.Inject
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.Operation
import app.settings2.AppSettings

class NotificationStatusLoader @Inject constructor(
    private val userSettingsService: AppSettings
) : Operation<NotificationStatusLoader.NotificationStatusResult, NotificationStatusLoader.NotificationStatus>() {
    data class NotificationStatus(
        val notificationEnabled: Boolean
    ) {
        /**
         * The string form is labelled Result, for example "Result(notificationEnabled=true)".
         */
        override fun toString(): String = "Result(notificationEnabled=$notificationEnabled)"
    }
    sealed class NotificationStatusResult {
        object Failed : NotificationStatusResult()
    }

    override fun run(): Either<NotificationStatusResult, NotificationStatus> = try {
        // Only this property read sits inside the try, so Failed means the settings read threw.
        val enabled = userSettingsService.isSubscriptionNotificationEnabled
        Right(NotificationStatus(enabled))
    } catch (exception: Exception) {
        Left(NotificationStatusResult.Failed)
    }
}
