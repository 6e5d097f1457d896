/*
 * Carries a subscription identifier plus notification title, message and day count.
 */
package com.welrivio.core.application.subscription

data class UserSubscriptionData(
        val identifier: String,
        val daysTillNotification: Long,
        val notificationTitle: String,
        val notificationMessage: String)
