/*
 * Supplies what NoteChangeUseCase needs to look up, build or edit one note.
 */
package app.notes

import com.welrivio.core.data.local.notes.Note
import notes.NoteType

interface NotePayload {
    val uniqueId: String
    val type: NoteType
    val hasText: Boolean
    val noteText: String
    fun toNote(appProductId: String): Note
}
