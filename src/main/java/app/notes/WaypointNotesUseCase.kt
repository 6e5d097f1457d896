/*
 * Lists every stored waypoint note for the current app content, joined with its tour and waypoint
 * data. Each note's uniqueId is parsed back into a tour chapter id and a waypoint number. These
 * values are matched against the tours held by the tour source. The result keeps note order. It is
 * always returned as Right, because Outcome has no cases.
 */
package app.notes

import app.core.Either
import app.core.Operation
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import notes.NoteRepository
import notes.NoteType
import javax.inject.Inject
import notes.WaypointNoteUniqueId

class WaypointNotesUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val tourRepository: TourSource,
    private val userProductDto: UserProductDto
) : Operation<WaypointNotesUseCase.Outcome, WaypointNotesUseCase.Result>() {
    data class Result(val notes: List<WaypointNoteDto>)

    sealed class Outcome

    override fun run(): Either<Outcome, Result> {
        val notes = noteRepository.getNotes(userProductDto.appContentId, NoteType.WAYPOINT)
        val tours = tourRepository.tours
        // Notes whose tour or waypoint can no longer be found are skipped
        val entries = notes
            .map { note ->
                val uniqueId = WaypointNoteUniqueId.FACTORY
                    .fromUniqueId(note.uniqueId)
                // A tour is matched by chapterOpsId, and its waypoint by number, not by id.
                // Example: of 3 notes, one whose chapter has no tour is dropped, leaving 2
                // entries.
                val tour = tours.firstOrNull {
                    it.chapterOpsId == uniqueId.tourChapterOpsId
                } ?:
                    return@map null

                val waypoint = tour.waypoints.firstOrNull {
                    it.number == uniqueId.waypointNumber
                } ?:
                    return@map null

                WaypointNoteDto(
                    waypoint.id,
                    waypoint.number,
                    waypoint.comment,
                    waypoint.tourId,
                    tour.number,
                    tour.chapterOpsId,
                    note
                )
            }
            .filterNotNull()

        return Either.Right(Result(entries))
    }
}
