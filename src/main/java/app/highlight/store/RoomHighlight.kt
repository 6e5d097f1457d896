/*
 * Stored form of a highlight; id lies outside the constructor, so equals, hashCode and copy ignore
 * it.
 */
package app.highlight.store

import org.threeten.bp.ZonedDateTime

data class RoomHighlight(
    val appProductId: String,
    val uniqueId: String,
    val chapterOpsId: String?,
    val start: Int,
    val end: Int,
    val creationDate: ZonedDateTime
) {
    var id: Long = 0
}
