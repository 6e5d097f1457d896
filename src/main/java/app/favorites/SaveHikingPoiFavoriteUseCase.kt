/*
 * Toggles the favorite state of a POI within a tour for the current product's appContentId.
 */
package app.favorites

import app.core.Either
import app.core.ThrowingParamOperation
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class SaveHikingPoiFavoriteUseCase @Inject constructor(
    private val hikingPoiFavoriteRepo: HikingPoiFavoriteRepository,
    private val userProductDto: UserProductDto
) : ThrowingParamOperation<SaveHikingPoiFavoriteUseCase.Outcome, SaveHikingPoiFavoriteUseCase.Param>() {

    override fun run(param: Param): Either<Outcome, Unit> {
        // Repository exceptions are not caught here; if the call returns, the result is always
        // Right(Unit).
        hikingPoiFavoriteRepo.toggleFavorite(userProductDto.appContentId, param.tourId, param.poiUniqueId)
        return Either.Right(Unit)
    }

    sealed class Outcome
    data class Param(val tourId: Long, val poiUniqueId: String)
}
