/*
 * Display data for one favorite tour; date is the favorite's creation date.
 */
package app.favorites

import org.threeten.bp.ZonedDateTime

class TourFavoriteItem(
    val id: Long,
    val chapterOpsId: String,
    val title: String,
    val date: ZonedDateTime
)
