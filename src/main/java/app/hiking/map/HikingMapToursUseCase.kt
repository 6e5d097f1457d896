/*
 * Builds the tour overlays shown on the hiking map, each carrying favorite and note flags for the
 * current app content. run() takes the tours from TourSource, keeps those with trackpoints, and
 * loads tour favorites, waypoint favorites and waypoint notes by the app content id of
 * UserProductDto. Each waypoint is wrapped with its two flags, and each tour becomes a TourOverlay
 * built with the Application. The shown code always returns Either.Right, so any repository
 * exception propagates to the caller.
 */
package app.hiking.map

import javax.inject.Inject
import android.app.Application
import app.core.Either
import app.core.Operation
import app.map.clusters.TourOverlay
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import app.favorites.TourFavoriteRepository
import app.favorites.WaypointFavoriteRepository
import notes.NoteRepository
import notes.NoteType
import notes.WaypointNoteUniqueId

/**
 * UseCase that will compile a List of Hiking Map Tours
 */
class HikingMapToursUseCase @Inject constructor(
  private val tourFavoriteRepository: TourFavoriteRepository,
  private val tourRepository: TourSource,
  private val noteRepo: NoteRepository,
  private val waypointFavoriteRepo: WaypointFavoriteRepository,
  private val userProductDto: UserProductDto,
  private val application: Application
) : Operation<HikingMapToursUseCase.HikingMapToursParams, HikingMapToursUseCase.HikingMapToursResult>() {

  sealed class HikingMapToursParams
  data class HikingMapToursResult(val tours: List<TourOverlay>) {
    override fun toString() = "Result(tours=$tours)"
  }

  override fun run(): Either<HikingMapToursParams, HikingMapToursResult> {
    // Tours with no trackpoints are dropped, so three tours where one has an empty track list
    // yield two overlays.
    val tours = tourRepository.tours.filter { it.trackpoints.isNotEmpty() }
    val tourFavorites = tourFavoriteRepository.getAllByAppProductId(userProductDto.appContentId)
    return tours.map {
      // These lookups sit inside the map, so both run once per tour, each time with the same
      // content id.
      val waypointFavorites = waypointFavoriteRepo.getAllByAppContentId(userProductDto.appContentId)
      val tourNotes = noteRepo.getNotes(
        userProductDto.appContentId,
        NoteType.WAYPOINT
      )

      // A waypoint is a favorite only when both tourId and waypoint id match. Notes are matched by
      // a unique id string built from the tour's chapterOpsId and the waypoint number.
      val waypoints = it.waypoints.map { waypoint ->
        TourOverlay.WaypointWithFavorite(
          waypoint = waypoint,
          isFavorite = waypointFavorites.any { favorite ->
            favorite.tourId == waypoint.tourId && favorite.waypointId == waypoint.id
          },
          hasNote = tourNotes.any { note ->
            note.uniqueId == WaypointNoteUniqueId(
              it.chapterOpsId,
              waypoint.number
            ).toUniqueIdString()
          }
        )
      }

      // A tour is marked selected when any tour favorite has the same tour id.
      TourOverlay(application, it, waypoints).also { option ->
        option.selected = tourFavorites.any { favorite -> favorite.tourId == it.id }
      }

    }.let {
      Either.Right(
        HikingMapToursResult(
          it
        )
      )
    }
  }
}
