/*
 * Declares the note storage operations keyed by product id and note type: one-shot lookups and
 * writes, plus Flowable queries that emit note lists, optionally narrowed to one chapter.
 */
package app.note

import io.reactivex.Flowable
import notes.NoteType

interface NoteDao {
    fun findNote(appProductId: String, uniqueId: String, noteType: NoteType) : RoomNote?

    fun listNotes(appProductId: String, noteType: NoteType) : List<RoomNote>

    fun insertNote(note: RoomNote)

    fun getWithTypeFlowable(appProductId: String, noteType: NoteType) : Flowable<List<RoomNote>>

    fun updateNote(note: RoomNote)

    fun deleteNote(note: RoomNote)

    fun getWithTypeAndChapterFlowable(appProductId: String, noteType: NoteType, chapterOpsId: String) : Flowable<List<RoomNote>>

    fun insertNoteReturningId(note: RoomNote): Long
}
