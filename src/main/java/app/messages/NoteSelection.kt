package app.messages

import com.welrivio.core.data.local.notes.Note
import ec.a_2
import fb.q_2

class NoteSelection {
    class SelectedNoteMessage(val note: Note?)

    /**
     * A null note means nothing is selected. clear() restores that starting value.
     */
    private val messages = a_2.K(SelectedNoteMessage(null))

    fun clear() {
        messages.e(SelectedNoteMessage(null))
    }

    fun getMessages(): q_2<SelectedNoteMessage> = messages

    fun selectNote(note: Note) {
        messages.e(SelectedNoteMessage(note))
    }
}
