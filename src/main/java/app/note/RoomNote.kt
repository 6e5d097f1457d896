package app.note

import org.threeten.bp.ZonedDateTime as u_2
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
        val changeDate: u_2,
        val creationDate: u_2
) {
    /**
     * id lives outside the constructor, so equals and hashCode ignore it; callers assign it
     * afterwards.
     */
    var id: Long = 0
}
