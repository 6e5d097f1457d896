package app.favorites2

import org.threeten.bp.ZonedDateTime as u_2

data class RoomPoiFavorite(
    val appProductId: String,
    val poiUniqueId: String,
    val creationDate: u_2,
){
    /**
     * id is outside the constructor, so equals, hashCode and copy ignore it.
     */
    var id: Long = 0
}
