package app.bookmarks2

import org.threeten.bp.ZonedDateTime as u_2

data class RoomBookmark(

    val appProductId: String,
    val captionOpsId: String,
    val creationDate: u_2
){

    /**
     * Kept out of the constructor, so equals and hashCode ignore the id.
     */
    var id: Long = 0
}
