package app.notes

import ae.u_2
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Waypoint
import notes.NoteType
import notes.WaypointNoteUniqueId

data class UpdateWaypointNotePayload(
    private val tour: Tour,
    private val waypoint: Waypoint,
    override val noteText: String
) : NotePayload {
    /**
     * Built from the tour chapterOpsId and the waypoint number, so the key depends on both.
     */
    private val compositeKey = WaypointNoteUniqueId(tour.chapterOpsId, waypoint.number)
    override val type = NoteType.WAYPOINT
    override val uniqueId = compositeKey.toUniqueIdString()

    override val hasText = noteText.isNotBlank()
    /**
     * noteKey reuses the composite key string, matching uniqueId; bookId holds the tour
     * chapterOpsId and number the waypoint number as text.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            noteKey = compositeKey.toUniqueIdString(),
            bookId = tour.chapterOpsId,
            bookTitle = "",
            chapterTitle = "",
            content = noteText,
            type = type,
            number = waypoint.number.toString(),
            syncStatus = 0,
            appProductId = appProductId,
            updated = u_2.now(),
            created = u_2.now()
        )
}
