/*
 * Favorite record for a POI within a tour, identified by appContentId, tourId and poiUniqueId.
 */
package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime

data class HikingPoiFavorite(
    val id: Long,
    val appContentId: String,
    val tourId: Long,
    val poiUniqueId: String,
    val creationDate: ZonedDateTime
)
