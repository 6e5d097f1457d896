/*
 * Loads one tour by chapter ops id and wraps it in a `TourOverlay` carrying favorite and note
 * flags for the tour and for each waypoint. `run` checks for a missing tour first, so no favorite
 * or note reads happen when it returns `Left(NotFound)`. Otherwise it loads tour favorites, tour
 * notes, waypoint favorites and waypoint notes for the user's app content id. Each waypoint is
 * matched against those lists before the overlay is built.
 */
package hiking.usecase

import javax.inject.Inject
import android.app.Application
import app.core.Either
import app.core.ParamOperation
import app.favorites.TourFavoriteRepository
import app.favorites.WaypointFavoriteRepository
import app.map.clusters.TourOverlay
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import notes.NoteRepository
import notes.NoteType
import notes.WaypointNoteUniqueId

class TourUseCase @Inject constructor(
    private val tourFavoriteRepository: TourFavoriteRepository,
    private val tourRepository: TourSource,
    private val waypointFavoriteRepository: WaypointFavoriteRepository,
    private val noteRepo: NoteRepository,
    private val userProductDto: UserProductDto,
    private val application: Application
) : ParamOperation<TourUseCase.Failure, TourUseCase.Result, TourUseCase.Param>() {
    data class Param(
        val tourChapterOpsId: String
    )

    data class Result(
        val tour: TourOverlay
    )

    sealed class Failure {
        object NotFound : Failure()
    }

    override fun run(param: Param): Either<Failure, Result> {
        val tour = tourRepository.getTour(param.tourChapterOpsId)
            ?: return Either.Left(Failure.NotFound)

        val tours = tourFavoriteRepository.getAllByAppProductId(userProductDto.appContentId)
        val tourNotes = noteRepo.getNotes(userProductDto.appContentId, NoteType.TOUR)
        val waypoints = waypointFavoriteRepository.getAllByAppContentId(userProductDto.appContentId) // Favorite Waypoints
        val waypointNotes = noteRepo.getNotes(userProductDto.appContentId, NoteType.WAYPOINT) // Waypoint Notes
        val waypointsWithFavorite = mutableListOf<TourOverlay.WaypointWithFavorite>()
        tour.waypoints.forEach {
            // A waypoint counts as a favorite only when both the tour id and the waypoint id
            // match, so equal waypoint ids in other tours do not match.
            val isFavorite = waypoints.firstOrNull { wp -> wp.tourId == it.tourId && wp.waypointId == it.id } != null
            // A waypoint note is keyed by a string built from the tour's chapter ops id and the
            // waypoint's number rather than its id. The note therefore follows the position number
            // within the chapter.
            val waypointNote = waypointNotes.firstOrNull { wn -> wn.uniqueId == WaypointNoteUniqueId(tour.chapterOpsId, it.number).toUniqueIdString() }
            waypointsWithFavorite.add(TourOverlay.WaypointWithFavorite(it, isFavorite, waypointNote != null))
        }
        return Either.Right(
            Result(
                tour = TourOverlay(application, tour, waypointsWithFavorite).apply {
                    // The overlay is `selected` when any tour favorite has this tour's id.
                    selected = tours.firstOrNull { favorite -> favorite.tourId == tour.id } != null
                    // The tour-note flag is stored in `visible`. It is true when a tour note's
                    // unique id equals the chapter ops id, not the tour id.
                    visible = tourNotes.firstOrNull { it -> it.uniqueId == tour.chapterOpsId } != null
                }
            )
        )
    }
}
