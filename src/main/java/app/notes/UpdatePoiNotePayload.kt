package app.notes

import ae.u_2
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi
import notes.NoteType

data class UpdatePoiNotePayload(
    private val poi: Poi,
    override val noteText: String
) : NotePayload {
    override val type = NoteType.POI
    override val uniqueId = poi.uniqueId

    override val hasText = noteText.isNotBlank()
    /**
     * Keyed by the POI uniqueId, same as uniqueId; the POI name fills bookTitle and its icon name
     * fills number.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            noteKey = poi.uniqueId,
            bookId = null,
            bookTitle = poi.name,
            chapterTitle = "",
            content = noteText,
            type = NoteType.POI,
            number = poi.iconName,
            syncStatus = 0,
            appProductId = appProductId,
            updated = u_2.now(),
            created = u_2.now()
        )
}
