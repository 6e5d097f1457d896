/*
 * Favorite record for a waypoint within a tour; data-class equality also compares creationDate.
 */
package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime

data class WaypointFavorite(
    val id: Long,
    val appContentId: String,
    val tourId: Long,
    val waypointId: Long,
    val creationDate: ZonedDateTime
)
