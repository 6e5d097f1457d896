/*
 * Holds the selected note for a user scope; each subscriber gets the latest message at once, and a
 * null note, at start or after clear, means nothing is selected.
 */
package app.messages

import com.welrivio.core.data.local.notes.Note
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import app.di.UserScope
import javax.inject.Inject

@UserScope
class NoteSelection @Inject constructor() {
    class SelectedNoteMessage(val note: Note?)

    private val messages = BehaviorSubject.createDefault(SelectedNoteMessage(null))

    fun clear() {
        messages.onNext(SelectedNoteMessage(null))
    }

    fun getMessages(): Observable<SelectedNoteMessage> = messages

    fun selectNote(note: Note) {
        messages.onNext(SelectedNoteMessage(note))
    }
}
