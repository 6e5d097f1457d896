package app.providers

import app.core.Either
import app.core.ParamOperation
import app.poi.source.TourSource
import com.welrivio.core.data.remote.pois.Tour
import javax.inject.Inject

/**
 * The tour whose chapter has the given ops id; Left(NotFound) when there is none.
 */
class TourByChapterOpsIdUseCase @Inject constructor(private val tourRepository: TourSource) :
    ParamOperation<TourByChapterOpsIdUseCase.Failure, TourByChapterOpsIdUseCase.Result, TourByChapterOpsIdUseCase.Param>() {

    data class Param(val chapterOpsId: String)

    data class Result(val tour: Tour)

    sealed class Failure {
        object NotFound : Failure()
    }

    override fun run(param: Param): Either<Failure, Result> {
        val tour = tourRepository.getTour(param.chapterOpsId) ?: return Either.Left(Failure.NotFound)
        return Either.Right(Result(tour))
    }
}
