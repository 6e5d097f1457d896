/*
 * Builds a tour note payload from a Tour and a note text. The type is TOUR and the key is the
 * tour's chapterOpsId. toNote fills a Note with a zero lamportStamp and sets both its change and
 * creation dates to the current time.
 */
package app.notes

import org.threeten.bp.ZonedDateTime
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Tour
import notes.NoteType

data class UpdateLanviRiaPayload(
    private val tour: Tour,
    override val noteText: String
) : NotePayload {
    override val type = NoteType.TOUR
    override val uniqueId = tour.chapterOpsId
    /**
     * Computed once at construction; empty or whitespace-only text, such as "  ", gives false.
     */
    override val hasText = noteText.isNotBlank()
    /**
     * Keyed by chapterOpsId, matching uniqueId; the tour title fills text, and iconName is
     * always empty for tour notes.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            uniqueId = tour.chapterOpsId,
            chapterOpsId = null,
            text = tour.title,
            serializedData = "",
            noteText = noteText,
            noteType = NoteType.TOUR,
            iconName = "",
            lamportStamp = 0,
            appProductId = appProductId,
            changeDate = ZonedDateTime.now(),
            creationDate = ZonedDateTime.now()
        )
}
