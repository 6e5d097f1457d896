/*
 * Toggles a waypoint's favorite state for the current product's appContentId.
 */
package app.favorites

import app.core.Either
import app.core.ThrowingParamOperation
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Waypoint
import javax.inject.Inject

class SaveWaypointFavoriteUseCase @Inject constructor(
    private val waypointFavoriteRepo: WaypointFavoriteRepository,
    private val userProductDto: UserProductDto
) : ThrowingParamOperation<SaveWaypointFavoriteUseCase.Outcome, SaveWaypointFavoriteUseCase.Param>() {

    override fun run(param: Param): Either<Outcome, Unit> {
        // The tour id comes from the waypoint itself, so callers pass only the waypoint;
        // repository exceptions are not caught, and success is always Right(Unit).
        waypointFavoriteRepo.toggleFavorite(userProductDto.appContentId, param.waypoint.tourId, param.waypoint.id)
        return Either.Right(Unit)
    }

    sealed class Outcome
    data class Param(val waypoint: Waypoint)
}
