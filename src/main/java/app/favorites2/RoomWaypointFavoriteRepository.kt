/*
 * Serves waypoint favorites from WaypointFavoriteDao with blocking calls, passing each row's
 * fields, id included, positionally into WaypointFavorite.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime
import app.favorites.WaypointFavoriteRepository
import com.welrivio.core.data.local.favorites.WaypointFavorite

class RoomWaypointFavoriteRepository(
    private val dao: WaypointFavoriteDao,
) : WaypointFavoriteRepository {

    override fun getAllByAppContentId(appContentId: String): List<WaypointFavorite> {
        return dao.getAllByAppContentId(appContentId).map {
            // The positional order is id, appContentId, tourId, waypointId, creationDate; swapping
            // the two Long ids would still compile.
            WaypointFavorite(it.id, it.appContentId, it.tourId, it.waypointId, it.creationDate)
        }
    }

    /**
     * The key is appContentId, tourId and waypointId. A matching row is deleted; otherwise a
     * new row is stamped with ZonedDateTime.now().
     */
    override fun toggleFavorite(appContentId: String, tourId: Long, waypointId: Long) {
        // The lookup and the write are separate calls on the caller's thread; the id from
        // insertAndGetId is discarded.
        val existing = dao.findOne(appContentId, tourId, waypointId)
        if (existing != null) dao.delete(existing)
        else dao.insertAndGetId(
            RoomWaypointFavorite(
                appContentId = appContentId,
                tourId = tourId,
                waypointId = waypointId,
                creationDate = ZonedDateTime.now()
            )
        )
    }
}
