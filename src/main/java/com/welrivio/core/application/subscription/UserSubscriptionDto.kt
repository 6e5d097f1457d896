package com.welrivio.core.application.subscription

import org.threeten.bp.ZonedDateTime as u_2
import com.welrivio.core.application.products.UserProductDto

/**
 * endTime is var and may be reassigned later; userProductDto stays fixed once built.
 */
data class UserSubscriptionDto (
        var endTime: u_2,
        val userProductDto: UserProductDto)
