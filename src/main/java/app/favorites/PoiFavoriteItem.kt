/*
 * Display data for one favorite POI, filled by FavoritesProvider from the POI and its favorite's
 * date.
 */
package app.favorites

import org.threeten.bp.ZonedDateTime

class PoiFavoriteItem(
    val id: Long,
    val title: String,
    val shortDescription: String?,
    val categoryName: String?,
    val iconName: String,
    val createDate: ZonedDateTime,
    val poiUniqueId: String
)
