/*
 * Builds a waypoint note payload from a tour, a waypoint and a note text. Its key is a
 * WaypointNoteUniqueId made from the tour's chapterOpsId and the waypoint number, created once at
 * construction. Both uniqueId and the Note built by toNote take their string from that same
 * compositeKey. The Note gets a zero lamportStamp and the current time as both its change and
 * creation dates.
 */
package app.notes

import org.threeten.bp.ZonedDateTime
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
    private val compositeKey = WaypointNoteUniqueId(tour.chapterOpsId, waypoint.number)
    override val type = NoteType.WAYPOINT
    override val uniqueId = compositeKey.toUniqueIdString()

    /**
     * False for empty or whitespace-only note text, such as "  ".
     */
    override val hasText = noteText.isNotBlank()
    /**
     * The note reuses the composite key string as its uniqueId; chapterOpsId holds the tour
     * chapterOpsId and iconName the waypoint number as text.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            uniqueId = compositeKey.toUniqueIdString(),
            chapterOpsId = tour.chapterOpsId,
            text = "",
            serializedData = "",
            noteText = noteText,
            noteType = type,
            iconName = waypoint.number.toString(),
            lamportStamp = 0,
            appProductId = appProductId,
            changeDate = ZonedDateTime.now(),
            creationDate = ZonedDateTime.now()
        )
}
