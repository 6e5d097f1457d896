package com.welrivio.core.data.local.subscriptions

import org.threeten.bp.ZonedDateTime as DateTime

/**
 * A subscription with an end date.
 */
data class UserSubscription(
    val id: Long = 0,
    val appProductId: String,

    /**
     *  The date until when this subscription is valid.
     */
    val expiresAfter: DateTime,
    val productId: String,
    val username: String? = null,
    val purchaseToken: String? = null,
    val outToken: String? = null,
    val purchaseTime: Long? = null,
) {
    fun isRunningSubscription(): Boolean {
        // Strictly later than now, so a subscription expiring at this exact moment already counts
        // as ended.
        return expiresAfter > DateTime.now()
    }

}
