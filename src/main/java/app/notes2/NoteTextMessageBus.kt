package app.notes2

import ec.a_2
import fb.q_2

class NoteTextMessageBus {
    class NoteTextMessage(val noteText: String?, val contentId: String?)

    /**
     * Starts with an all-null message, the same one clear() posts.
     */
    private val subject = a_2
        .K(NoteTextMessage(null, null)) as a_2<NoteTextMessage>

    fun post(noteText: String?, contentId: String?) {
        subject.e(NoteTextMessage(noteText, contentId))
    }

    fun observe(): q_2<NoteTextMessage> = subject

    fun clear() {
        post(null, null)
    }
}
