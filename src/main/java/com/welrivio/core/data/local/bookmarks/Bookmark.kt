/*
 * Immutable bookmark record except id, which is a var and defaults to 0L.
 */
package com.welrivio.core.data.local.bookmarks

import org.threeten.bp.ZonedDateTime

data class Bookmark(
    var id: Long = 0L,
    val appProductId: String,
    val captionOpsId: String,
    val creationDate: ZonedDateTime
) {
    companion object {
        /**
         * Placeholder bookmark with id -1; its creationDate is fixed when the companion is first
         * accessed.
         */
        val EMPTY: Bookmark = Bookmark(-1L, "", "", ZonedDateTime.now())
    }
}
