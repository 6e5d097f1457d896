/*
 * Declares how notes are stored and found, keyed by product id and NoteType; getNotesFlowable
 * reports a list as a Flowable, and its chapterOpsId defaults to null.
 */
package notes

import com.welrivio.core.data.local.notes.Note
import io.reactivex.Flowable

/**
 * Notes of a product, by type and optionally by chapter.
 */
interface NoteRepository {
    fun getNotes(appProductId: String, noteType: NoteType): List<Note>

    fun createNote(appProductId: String, uniqueId: String, noteType: NoteType): Note?

    fun insertNote(model: Note)

    fun deleteNote(model: Note)

    fun insertNoteReturningId(note: Note): Long

    fun updateNote(model: Note)

    fun getNotesFlowable(appProductId: String, noteType: NoteType, chapterOpsId: String? = null): Flowable<List<Note>>
}
