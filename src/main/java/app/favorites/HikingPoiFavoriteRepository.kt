package app.favorites

import com.welrivio.core.data.local.favorites.HikingPoiFavorite

/**
 * Hiking-point favourites of one product; toggleFavorite saves a missing one and removes a saved one.
 */
interface HikingPoiFavoriteRepository {

    fun getAllByAppContentId(appContentId: String): List<HikingPoiFavorite>

    fun toggleFavorite(appContentId: String, tourId: Long, poiUniqueId: String)
}
