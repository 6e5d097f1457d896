package app.notes

import ae.u_2
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Tour
import notes.NoteType

data class UpdateLanviRiaPayload(
    private val tour: Tour,
    override val noteText: String
) : NotePayload {
    override val type = NoteType.TOUR
    override val uniqueId = tour.chapterOpsId
    override val hasText = noteText.isNotBlank()
    /**
     * Keyed by chapterOpsId, matching uniqueId; the tour title fills bookTitle, and number is
     * always empty for tour notes.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            noteKey = tour.chapterOpsId,
            bookId = null,
            bookTitle = tour.title,
            chapterTitle = "",
            content = noteText,
            type = NoteType.TOUR,
            number = "",
            syncStatus = 0,
            appProductId = appProductId,
            updated = u_2.now(),
            created = u_2.now()
        )
}
