/*
 * Favorite record tying a POI's poiUniqueId to an appProductId, with creation time.
 */
package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime

data class PoiFavorite(
    val id: Long,
    val appProductId: String,
    val poiUniqueId: String,
    val creationDate: ZonedDateTime
)
