/*
 * Deletes an ebook note by its unique id and announces the deletion on the event bus.
 */
package app.notes

import app.core.Either
import app.core.EventBus
import app.core.ThrowingParamOperation
import com.welrivio.core.application.products.UserProductDto
import notes.NoteRepository
import notes.NoteType
import javax.inject.Inject

class DeleteNoteUseCase @Inject constructor(private val noteRepository: NoteRepository, private val eventBus: EventBus, private val userProductDto: UserProductDto) :
    ThrowingParamOperation<DeleteNoteUseCase.Failure, DeleteNoteUseCase.Param>() {

    data class Param(val noteUniqueId: String)

    sealed class Failure

    override fun run(param: Param): Either<Failure, Unit> {
        // The note comes from the repository's createNote call with the current product's content
        // id. Only a non-null result is deleted and posted, and run returns Right either way.
        noteRepository.createNote(userProductDto.appContentId, param.noteUniqueId, NoteType.EBOOK)?.let { note ->
            noteRepository.deleteNote(note)
            eventBus.post(NoteChangeEvent.Change(param.noteUniqueId, NoteOperation.DELETED))
        }
        return Either.Right(Unit)
    }
}
