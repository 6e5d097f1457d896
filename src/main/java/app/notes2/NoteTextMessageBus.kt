package app.notes2

import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2
import app.di.UserScope
import javax.inject.Inject

@UserScope
class NoteTextMessageBus @Inject constructor() {
    class NoteTextMessage(val text: String?, val uniqueId: String?)

    /**
     * Starts with an all-null message, the same one clear() posts.
     */
    private val subject = a_2
        .createDefault(NoteTextMessage(null, null)) as a_2<NoteTextMessage>

    fun post(noteText: String?, contentId: String?) {
        subject.onNext(NoteTextMessage(noteText, contentId))
    }

    val messages: q_2<NoteTextMessage> get() = subject

    fun clear() {
        post(null, null)
    }
}
