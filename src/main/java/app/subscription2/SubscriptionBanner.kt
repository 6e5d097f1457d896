package app.subscription2

import org.threeten.bp.LocalDateTime
import app.core.AppEvent

/**
 * Event carrying the banner and alert content for one period. Only isAlertEnabled is readable from
 * outside; the other fields stay private.
 */
sealed class SubscriptionBanner : AppEvent() {
    /**
     * Shown banner event.
     *
     * @property isAlertEnabled True if the alert should be shown, false otherwise.
     * @property startDate The start date.
     * @property endDate The end date.
     * @property alertTitle The title of the alert.
     * @property alertMessage The message to display in the alert.
     * @property bannerMessage The message to display in the banner.
     */
    class Shown(
        val isAlertEnabled: Boolean,
        private val startDate: LocalDateTime,
        private val endDate: LocalDateTime,
        private val alertTitle: String,
        private val alertMessage: String,
        private val bannerMessage: String
    ) : SubscriptionBanner()
}
