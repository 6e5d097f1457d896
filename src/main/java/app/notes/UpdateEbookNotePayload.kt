package app.notes

import ae.u_2
import com.welrivio.core.data.local.notes.Note
import notes.NoteType

data class UpdateEbookNotePayload(
    private val uniqueNoteId: String,
    private val chapterOpsId: String?,
    private val selectionText: String,
    private val serializedData: String,
    override val noteText: String
): NotePayload {
    override val uniqueId = uniqueNoteId
    override val type = NoteType.EBOOK
    /**
     * Whitespace-only text counts as no text, so an existing note is deleted.
     */
    override val hasText = noteText.isNotBlank()

    override fun toNote(appProductId: String): Note {
        // chapterOpsId may be null and is stored as noteGroup.
        return Note(
            appContentId = appProductId,
            uniqueId = uniqueNoteId,
            noteGroup = chapterOpsId,
            noteType = type,
            title = "",
            noteText = noteText,
            selectionText = selectionText,
            serializedData = serializedData,
            lamportStamp = 0,
            createdAt = u_2.Q(),
            updatedAt = u_2.Q()
        )
    }
}
