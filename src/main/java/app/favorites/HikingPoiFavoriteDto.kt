/*
 * Holds a favorited POI together with the id, number and chapter id of its tour.
 */
package app.favorites

import com.welrivio.core.data.remote.pois.Poi
import org.threeten.bp.ZonedDateTime

data class HikingPoiFavoriteDto(
    val poi: Poi,
    val tourId: Long,
    val tourNumber: Int,
    val tourChapterOpsId: String,
    val creationDate: ZonedDateTime
)
