package app.notes

import org.threeten.bp.ZonedDateTime
import com.welrivio.core.data.local.notes.Note
import notes.NoteType

/**
 * Ebook-note input that NoteChangeUseCase uses to create, update or delete a note. Its hasText
 * flag decides between update and delete.
 */
data class EbookNotePayload(
    private val uniqueNoteId: String,
    private val chapterOpsId: String?,
    private val selectionText: String,
    private val serializedData: String,
    override val noteText: String
): NotePayload {
    override val uniqueId = uniqueNoteId
    override val type = NoteType.EBOOK
    /**
     * This is fixed when the object is built. Text made only of whitespace counts as no text, and
     * NoteChangeUseCase then deletes the stored note.
     */
    override val hasText = noteText.isNotBlank()

    /**
     * A new note starts at lamportStamp 0, and the first update raises it to 1. Both dates come
     * from separate now() calls.
     */
    override fun toNote(appProductId: String): Note {
        // chapterOpsId may be null.
        return Note(
            appProductId = appProductId,
            uniqueId = uniqueNoteId,
            chapterOpsId = chapterOpsId,
            noteType = type,
            iconName = "",
            noteText = noteText,
            text = selectionText,
            serializedData = serializedData,
            lamportStamp = 0,
            creationDate = ZonedDateTime.now(),
            changeDate = ZonedDateTime.now()
        )
    }
}
