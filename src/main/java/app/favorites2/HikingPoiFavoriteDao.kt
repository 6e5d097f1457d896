/*
 * Hiking POI favorite queries: all rows for a content id, or one row by its full key.
 */
package app.favorites2

import db.BaseDao

interface HikingPoiFavoriteDao : BaseDao<RoomHikingPoiFavorite, Long> {

    fun getAllByAppContentId(appContentId: String): List<RoomHikingPoiFavorite>

    fun findOne(appContentId: String, tourId: Long, poiUniqueId: String): RoomHikingPoiFavorite?
}
