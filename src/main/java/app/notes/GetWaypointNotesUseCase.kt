/*
 * Lists the current product's ebook notes, each with the tour whose chapter ops id equals the
 * note's, as EbookNoteDto values. Notes with no matching tour are left out, and the first matching
 * tour is used when several share the id; the result is always Right.
 */
package app.notes

import app.core.Either
import app.core.Operation
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import notes.NoteRepository
import notes.NoteType
import javax.inject.Inject

class GetWaypointNotesUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val tourRepository: TourSource,
    private val userProductDto: UserProductDto
) : Operation<GetWaypointNotesUseCase.Failure, GetWaypointNotesUseCase.Result>() {

    sealed class Failure

    data class Result(val notes: List<EbookNoteDto>)

    override fun run(): Either<Failure, Result> {
        val appContentId = userProductDto.appContentId
        val notes = noteRepository.getNotes(appContentId, NoteType.EBOOK)
        val tours = tourRepository.tours
        /**
         * Pairing first means the later map only sees notes that found a tour.
         */
        val noteAndTours = notes.mapNotNull { note ->
            tours.find { tour -> note.chapterOpsId == tour.chapterOpsId }?.let { tour ->
                note to tour
            }
        }
        return Either.Right(
            Result(noteAndTours.map { (note, tour) ->
                EbookNoteDto(
                    tourNumber = tour.number,
                    tourChapterOpsId = tour.chapterOpsId,
                    note
                )
            })
        )
    }
}
