package com.welrivio.core.data.local.favorites

import org.threeten.bp.ZonedDateTime as u_2

/**
 * id has no default, so callers must always supply it, unlike Bookmark.
 */
data class PoiFavorite(
    val id: Long,
    val appProductId: String,
    val poiUniqueId: String,
    val creationDate: u_2
)
