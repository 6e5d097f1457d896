package app.notes

import org.threeten.bp.ZonedDateTime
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
     * Keyed by the POI uniqueId, same as uniqueId; the POI name fills text and its icon name
     * fills iconName.
     */
    override fun toNote(appProductId: String): Note =
        Note(
            uniqueId = poi.uniqueId,
            chapterOpsId = null,
            text = poi.name,
            serializedData = "",
            noteText = noteText,
            noteType = NoteType.POI,
            iconName = poi.iconName,
            lamportStamp = 0,
            appProductId = appProductId,
            changeDate = ZonedDateTime.now(),
            creationDate = ZonedDateTime.now()
        )
}
