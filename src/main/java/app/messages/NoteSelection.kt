package app.messages

import com.welrivio.core.data.local.notes.Note
import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2

class NoteSelection {
    class SelectedNoteMessage(val note: Note?)

    /**
     * A null note means nothing is selected. clear() restores that starting value.
     */
    private val messages = a_2.createDefault(SelectedNoteMessage(null))

    fun clear() {
        messages.onNext(SelectedNoteMessage(null))
    }

    fun getMessages(): q_2<SelectedNoteMessage> = messages

    fun selectNote(note: Note) {
        messages.onNext(SelectedNoteMessage(note))
    }
}
