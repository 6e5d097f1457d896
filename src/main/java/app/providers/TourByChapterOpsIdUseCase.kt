/*
 * A ParamOperation whose run turns the nullable result of the tour source's getTour into an
 * Either, with Right carrying the tour.
 */
package app.providers

import app.core.Either
import app.core.ParamOperation
import app.poi.source.TourSource
import com.welrivio.core.data.remote.pois.Tour
import javax.inject.Inject

/**
 * Finds the tour of a chapter ops id; Left(NotFound) when the product has none.
 */
class TourByChapterOpsIdUseCase @Inject constructor(private val tourRepository: TourSource) :
    ParamOperation<TourByChapterOpsIdUseCase.Failure, TourByChapterOpsIdUseCase.Result, TourByChapterOpsIdUseCase.Param>() {

    data class Param(val chapterOpsId: String)

    data class Result(val tour: Tour)

    sealed class Failure {
        /**
         * This is the only failure run produces; being an object, every miss returns the same
         * instance.
         */
        object NotFound : Failure()
    }

    /**
     * Any non-null tour becomes Right(Result), and a null lookup falls through the elvis to Left.
     */
    override fun run(param: Param): Either<Failure, Result> =
        tourRepository.getTour(param.chapterOpsId)?.let { Either.Right(Result(it)) } ?: Either.Left(Failure.NotFound)
}
