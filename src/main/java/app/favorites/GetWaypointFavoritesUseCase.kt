/*
 * Builds the list of waypoint favorites for the injected product's content id, pairing each stored
 * favorite with the tour and waypoint it names in the tour source. run reads the tour list once.
 * For each favorite it then scans the tours, and that tour's waypoints, for matching ids. It
 * copies numbers and comments from those, and the creation date from the favorite itself.
 */
package app.favorites

import app.core.Either
import app.core.Operation
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class GetWaypointFavoritesUseCase @Inject constructor(
    private val waypointFavoriteRepo: WaypointFavoriteRepository,
    private val tourRepository: TourSource,
    private val userProductDto: UserProductDto
):  Operation<GetWaypointFavoritesUseCase.Outcome,
        GetWaypointFavoritesUseCase.WaypointFavoritesResult>() {
    abstract class Outcome private constructor()

    data class WaypointFavoritesResult(
            val waypointFavorites: List<WaypointFavoriteDto>
    ) {
        override fun toString(): String = "Result(waypointFavorites=$waypointFavorites)"
    }

    public override fun run(): Either<Outcome, WaypointFavoritesResult> {

        val tours = tourRepository.tours
        val waypointFavorites = waypointFavoriteRepo.getAllByAppContentId(userProductDto.appContentId)
        // Favorites whose tour or waypoint no longer exists are skipped
        val waypointFavoritesDto =  waypointFavorites.mapNotNull {
            // firstOrNull keeps the first tour with a matching id, so duplicate tour ids resolve
            // to the earliest one in the list.
            val tour = tours.firstOrNull { t -> t.id == it.tourId }
            val waypoint = tour?.waypoints?.firstOrNull { wp -> wp.id == it.waypointId }

            if (tour != null && waypoint != null) {
                WaypointFavoriteDto(
                        waypointId = waypoint.id,
                        waypointNr = waypoint.number,
                        waypointComment = waypoint.comment,
                        tourId = tour.id,
                        tourNumber = tour.number,
                        tourChapterOpsId = tour.chapterOpsId,
                        creationDate = it.creationDate
                )
            } else {
                null
            }
        }

        // The result is always Right; when no favorite matches, it carries an empty list.
        return Either.Right(WaypointFavoritesResult(waypointFavoritesDto))
    }
}
