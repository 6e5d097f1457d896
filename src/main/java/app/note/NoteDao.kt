package app.note

import io.reactivex.Flowable as h_2
import notes.NoteType

interface NoteDao {
    fun findNote(appProductId: String, uniqueId: String, noteType: NoteType) : RoomNote?

    fun listNotes(appProductId: String, noteType: NoteType) : List<RoomNote>

    fun insertNote(note: RoomNote)

    fun getWithTypeFlowable(appProductId: String, noteType: NoteType) : h_2<List<RoomNote>>

    fun updateNote(note: RoomNote)

    fun deleteNote(note: RoomNote)

    /**
     * chapterOpsId is non-null here; NoteRepository calls the type-only query when it has none.
     */
    fun getWithTypeAndChapterFlowable(appProductId: String, noteType: NoteType, chapterOpsId: String) : h_2<List<RoomNote>>

    fun insertNoteReturningId(note: RoomNote): Long
}
