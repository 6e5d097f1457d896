/*
 * Serves hiking POI favorites from HikingPoiFavoriteDao with blocking calls, converting each row,
 * id included, to a HikingPoiFavorite by position.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime
import app.favorites.HikingPoiFavoriteRepository
import com.welrivio.core.data.local.favorites.HikingPoiFavorite

class RoomHikingPoiFavoriteRepository(private val dao: HikingPoiFavoriteDao) : HikingPoiFavoriteRepository {

    override fun getAllByAppContentId(appContentId: String): List<HikingPoiFavorite> {
        return dao.getAllByAppContentId(appContentId).map { entity ->
            HikingPoiFavorite(
                entity.id,
                entity.appContentId,
                entity.tourId,
                entity.poiUniqueId,
                entity.creationDate
            )
        }
    }

    /**
     * The key is appContentId, tourId and poiUniqueId. A matching row is deleted; otherwise a
     * row is inserted with ZonedDateTime.now().
     */
    override fun toggleFavorite(appContentId: String, tourId: Long, poiUniqueId: String) {
        // The lookup and the delete or insert are two separate DAO calls; nothing in this class
        // switches threads, so both run on the caller's thread.
        val existing = dao.findOne(appContentId, tourId, poiUniqueId)
        if (existing != null) {
            dao.delete(existing)
        } else {
            // The id returned by insertAndGetId is not used.
            dao.insertAndGetId(RoomHikingPoiFavorite(appContentId, tourId, poiUniqueId, ZonedDateTime.now()))
        }
    }
}
