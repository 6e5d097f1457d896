/*
 * Tour favorite row per app product; id defaults to 0, outside equals.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime

data class RoomTourFavorite(
    val appProductId: String,
    val tourId: Long,
    val creationDate: ZonedDateTime,
) {
    var id: Long = 0
}
