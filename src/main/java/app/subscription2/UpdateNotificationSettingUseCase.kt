/*
 * Stores the subscription-notification preference and, only when the value actually changes, asks
 * SubscriptionNotifier to send notifications, reporting Failure if that throws.
 */
package app.subscription2

import app.core.Either
import app.core.ThrowingParamOperation
import app.settings2.AppSettings
import javax.inject.Inject

class UpdateNotificationSettingUseCase @Inject constructor(
    private val userSettingsService: AppSettings,
    private val userSubscriptionNotificationService: SubscriptionNotifier
) : ThrowingParamOperation<UpdateNotificationSettingUseCase.UpdateOutcome, UpdateNotificationSettingUseCase.Param>() {

    sealed class UpdateOutcome {
        object Failure : UpdateOutcome()
    }

    data class Param(val notificationEnabled: Boolean)

    override fun run(param: Param): Either<UpdateOutcome, Unit> {
        /**
         * An unchanged value returns success without calling the notifier.
         */
        return if (userSettingsService.isSubscriptionNotificationEnabled == param.notificationEnabled) {
            Either.Right(Unit)
        } else {
            // The setting is written before sending, so it stays changed even when
            // sendNotifications throws and Failure is returned.
            userSettingsService.isSubscriptionNotificationEnabled = param.notificationEnabled
            try {
                userSubscriptionNotificationService.sendNotifications()
                Either.Right(Unit)
            } catch (e: Exception) {
                Either.Left(UpdateOutcome.Failure)
            }
        }
    }
}
