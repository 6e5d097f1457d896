package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime as u_2

/**
 * Refers to a tour by numeric tourId under appProductId, not appContentId.
 */
data class TourFavorite(
    val id: Long,
    val appProductId: String,
    val tourId: Long,
    val creationDate: u_2
)
