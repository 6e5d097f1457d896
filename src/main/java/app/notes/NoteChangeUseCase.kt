/*
 * Applies one note edit for the current app content and announces it. run looks up any stored note
 * with the payload's id and type, then inserts, updates or deletes it, based on whether a note
 * exists and whether the payload has text. It then posts a Change event with the id and the chosen
 * operation. Every call returns Right(Unit), so callers learn the result only through the event.
 */
package app.notes

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.EventBus
import app.core.ThrowingParamOperation
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import notes.NoteRepository
import javax.inject.Inject

class NoteChangeUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val eventBus: EventBus,
    private val userProductDto: UserProductDto
): ThrowingParamOperation<NoteChangeUseCase.Outcome, NoteChangeUseCase.Param>() {
    data class Param(val payload: NotePayload)

    sealed class Outcome

    /**
     * The new note is built by the payload itself, keyed to the current appContentId.
     */
    private fun insertNote(payload: NotePayload) {
        noteRepository.insertNote(payload.toNote(userProductDto.appContentId))
    }

    private fun deleteNote(note: Note) {
        noteRepository.deleteNote(note)
    }

    /**
     * Only the text, stamp and changeDate change. Example: stamp 4 becomes 5. Other stored fields
     * stay as they were.
     */
    private fun updateNote(note: Note, payload: NotePayload) {
        val updated = note.copy(
            noteText = payload.noteText,
            lamportStamp = note.lamportStamp + 1,
            changeDate = ZonedDateTime.now()
        )
        noteRepository.updateNote(updated)
    }

    /**
     * The event is posted after the repository call returns, so listeners see the finished change.
     * Example: no stored note and the text "hi" gives ADDED; a stored note and blank text gives
     * DELETED.
     */
    override fun run(param: Param): Either<Outcome, Unit> {
        // createNote is used here as a lookup: a null result takes the insert branch.
        val note = noteRepository.createNote(
            userProductDto.appContentId, param.payload.uniqueId, param.payload.type
        )

        // No stored note: add it; stored note with text: update it; blank text: delete it
        val operation: NoteOperation = if (note == null) {
            insertNote(param.payload)
            NoteOperation.ADDED
        } else if (param.payload.hasText) {
            updateNote(note, param.payload)
            NoteOperation.UPDATED
        } else {
            deleteNote(note)
            NoteOperation.DELETED
        }

        eventBus.post(NoteChangeEvent.Change(param.payload.uniqueId, operation))
        return Either.Right(Unit)
    }
}
