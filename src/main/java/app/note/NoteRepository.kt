/*
 * Adapts NoteDao to the notes.NoteRepository contract, converting between Note and RoomNote on
 * every call and keeping no state of its own. Reads map each RoomNote back to Note; writes convert
 * first and hand the result to the DAO.
 */
package app.note

import com.welrivio.core.data.local.notes.Note
import io.reactivex.Flowable
import notes.NoteType

internal class NoteRepository(private val dao: NoteDao) : notes.NoteRepository{

    override fun getNotes(appProductId: String, noteType: NoteType): List<Note> {
        return dao.listNotes(appProductId, noteType).map { it.toModel() }
    }

    /**
     * Only looks up an existing note; returns null when none matches and inserts nothing.
     */
    override fun createNote(appProductId: String, uniqueId: String, noteType: NoteType): Note? {
        return dao.findNote(appProductId, uniqueId, noteType)?.toModel()
    }

    override fun insertNote(model: Note) {
        dao.insertNote(model.toRoomNote())
    }

    override fun deleteNote(model: Note) {
        dao.deleteNote(model.toRoomNote())
    }

    override fun insertNoteReturningId(note: Note): Long {
        return dao.insertNoteReturningId(note.toRoomNote())
    }

    override fun updateNote(model: Note) {
        dao.updateNote(model.toRoomNote())
    }

    override fun getNotesFlowable(appProductId: String, noteType: NoteType, chapterOpsId: String?): Flowable<List<Note>> {
        // A null chapterOpsId selects the type-only query; otherwise results are also filtered by
        // chapter.
        return if(chapterOpsId == null) {
            dao.getWithTypeFlowable(appProductId, noteType).map { list -> list.map { it.toModel() } }
        }else {
            dao.getWithTypeAndChapterFlowable(appProductId, noteType, chapterOpsId).map { list -> list.map { it.toModel() } }
        }
    }

    /**
     * id is not a RoomNote constructor parameter, so it is copied afterwards; without that it
     * would stay 0.
     */
    fun Note.toRoomNote()  = RoomNote(appProductId, uniqueId, chapterOpsId, text, serializedData, noteText, noteType , iconName, lamportStamp, changeDate, creationDate).also { it.id = this@toRoomNote.id }

    fun RoomNote.toModel() = Note(id, appProductId, uniqueId, chapterOpsId, text, serializedData, noteText, noteType , iconName, lamportStamp, changeDate, creationDate)
}
