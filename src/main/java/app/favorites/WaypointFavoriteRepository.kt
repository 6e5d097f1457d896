package app.favorites

import com.welrivio.core.data.local.favorites.WaypointFavorite

/**
 * Waypoint favourites of one product; toggleFavorite saves a missing one and removes a saved one.
 */
interface WaypointFavoriteRepository {

    fun getAllByAppContentId(appContentId: String): List<WaypointFavorite>

    fun toggleFavorite(appContentId: String, tourId: Long, waypointId: Long)
}
