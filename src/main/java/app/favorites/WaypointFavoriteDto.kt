/*
 * Holds a favorited waypoint's number and comment together with its tour's id, number and chapter
 * id.
 */
package app.favorites

import org.threeten.bp.ZonedDateTime

data class WaypointFavoriteDto(
    val waypointId: Long,
    val waypointNr: Int,
    val waypointComment: String?,
    val tourId: Long,
    val tourNumber: Int,
    val tourChapterOpsId: String,
    val creationDate: ZonedDateTime
)
