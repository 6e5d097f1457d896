package app.notes2

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade
import javax.inject.Inject

class NoteTextController @Inject constructor(private val noteTextMessageBus: NoteTextMessageBus,
                         schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private var noteText: String? = null

    fun submitNote (noteText: String) {
        // The stored note id is sent as the message's uniqueId, and the argument as its text.
        noteTextMessageBus.post(noteText, this.noteText)
    }

    fun setNoteUniqueId(text: String?) {
        this.noteText = text
    }
}
