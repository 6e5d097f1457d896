/*
 * Stored bookmark row identified by product and caption ids, with its creation time.
 */
package app.bookmarks2

import org.threeten.bp.ZonedDateTime

data class RoomBookmark(

    val appProductId: String,
    val captionOpsId: String,
    val creationDate: ZonedDateTime
){

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var id: Long = 0
}
