/*
 * Favorite record tying a tourId to an appProductId, with its creation time.
 */
package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime

data class TourFavorite(
    val id: Long,
    val appProductId: String,
    val tourId: Long,
    val creationDate: ZonedDateTime
)
