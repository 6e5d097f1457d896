/*
 * Shares the latest note text and id through a user-scoped BehaviorSubject that subscribers
 * observe.
 */
package app.notes2

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import app.di.UserScope
import javax.inject.Inject

@UserScope
class NoteTextMessageBus @Inject constructor() {
    class NoteTextMessage(val text: String?, val uniqueId: String?)

    /**
     * A BehaviorSubject gives each new subscriber the latest message, starting with this all-null
     * seed.
     */
    private val subject = BehaviorSubject
        .createDefault(NoteTextMessage(null, null)) as BehaviorSubject<NoteTextMessage>

    fun post(noteText: String?, contentId: String?) {
        subject.onNext(NoteTextMessage(noteText, contentId))
    }

    val messages: Observable<NoteTextMessage> get() = subject

    /**
     * Posts an all-null message, which subscribers receive like any other message.
     */
    fun clear() {
        post(null, null)
    }
}
