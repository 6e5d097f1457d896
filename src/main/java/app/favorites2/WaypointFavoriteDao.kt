/*
 * Waypoint favorite queries: all rows for a content id, or one nullable match by key.
 */
package app.favorites2

import db.BaseDao

interface WaypointFavoriteDao : BaseDao<RoomWaypointFavorite, Long> {

    fun getAllByAppContentId(appContentId: String): List<RoomWaypointFavorite>

    fun findOne(appContentId: String, tourId: Long, waypointId: Long): RoomWaypointFavorite?
}
