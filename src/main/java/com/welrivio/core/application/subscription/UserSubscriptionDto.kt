/*
 * Pairs a user product with a ZonedDateTime end time that stays reassignable.
 */
package com.welrivio.core.application.subscription

import org.threeten.bp.ZonedDateTime
import com.welrivio.core.application.products.UserProductDto

data class UserSubscriptionDto (
        var endTime: ZonedDateTime,
        val userProductDto: UserProductDto)
