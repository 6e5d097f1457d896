/*
 * POI favorite row per app product; id defaults to 0, outside equals.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime

data class RoomPoiFavorite(
    val appProductId: String,
    val poiUniqueId: String,
    val creationDate: ZonedDateTime,
){
    var id: Long = 0
}
