package app.notes2

import app.common.BaseViewModel
import app.scheduling.SchedulerFacade

class NoteTextController(private val noteTextMessageBus: NoteTextMessageBus,
                         schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private var noteText: String? = null

    fun submitNote (noteText: String) {
        // The stored noteText is sent as the message's contentId, and the argument as its text.
        noteTextMessageBus.post(noteText, this.noteText)
    }

    fun setNoteText(text: String?) {
        this.noteText = text
    }
}
