/*
 * Loads a tour waypoint and the user's note on it. run checks for the tour first, then finds the
 * waypoint among that tour's waypoints by id. A failure at either step returns its own Outcome.
 */
package app.notes

import app.core.Either
import app.core.ParamOperation
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Waypoint
import notes.NoteRepository
import notes.NoteType
import notes.WaypointNoteUniqueId
import javax.inject.Inject

class TourWaypointUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val tourRepo: TourSource,
    private val userProductDto: UserProductDto
) : ParamOperation<TourWaypointUseCase.Outcome, TourWaypointUseCase.Result, TourWaypointUseCase.Param>() {
    data class Param(val tourId: Long, val waypointId: Long)
    data class Result(
        val waypoint: Waypoint,
        val tour: Tour,
        val note: Note?
    )

    sealed class Outcome {
        object TourNotFound : Outcome()
        object WaypointNotFound : Outcome()
    }

    /**
     * A missing tour gives TourNotFound without checking the waypoint id.
     */
    override fun run(param: Param): Either<Outcome, Result> {
        val tour = tourRepo.getTourById(param.tourId) ?: return Either.Left(Outcome.TourNotFound)
        val waypoint = tour.waypoints.firstOrNull { it.id == param.waypointId } ?:
        return Either.Left(Outcome.WaypointNotFound)

        // The lookup uses the waypoint id, but the note key is built from the tour's chapterOpsId
        // and the waypoint's number. Example: waypoint number 3 in a given chapter always maps to
        // the same key, whatever its id.
        val uniqueId = WaypointNoteUniqueId(tour.chapterOpsId, waypoint.number)
        val note = noteRepository.createNote(
            userProductDto.appContentId, uniqueId.toUniqueIdString(), NoteType.WAYPOINT
        )

        return Either.Right(Result(waypoint, tour, note))
    }
}
