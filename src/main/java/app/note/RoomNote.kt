/*
 * Holds one stored note's fields as an immutable data class plus a mutable id.
 */
package app.note

import org.threeten.bp.ZonedDateTime
import notes.NoteType

data class RoomNote(
        val appProductId: String,
        val uniqueId: String,
        val chapterOpsId: String?,

        val text: String,
        val serializedData: String,
        val noteText: String,
        val noteType: NoteType,
        val iconName: String,
        val lamportStamp: Int,
        val changeDate: ZonedDateTime,
        val creationDate: ZonedDateTime
) {
    /**
     * Outside the primary constructor, so equals, hashCode and copy ignore it; starts at 0.
     */
    var id: Long = 0
}
