/*
 * Runs TourImageFilesUseCase and keeps only the images whose tourId equals the requested one. A
 * Left from that use case is passed through unchanged, which is why this operation's failure type
 * is that use case's Params.
 */
package app.providers

import app.core.Either
import app.core.ParamOperation
import app.tour.files.TourImageFile
import app.tour.files.TourImageFilesUseCase
import javax.inject.Inject

/**
 * The image files of one tour, out of all the product's tour images.
 */
class AppInfoHolder @Inject constructor(private val tourImageFilesUseCase: TourImageFilesUseCase) :
    ParamOperation<TourImageFilesUseCase.Params, AppInfoHolder.Result, AppInfoHolder.Param>() {

    data class Param(val tourId: Long)

    data class Result(val images: List<TourImageFile>)

    /**
     * Matching is plain equality on tourId, so an unknown tour gives Right with an empty list, not
     * a failure.
     */
    override fun run(param: Param): Either<TourImageFilesUseCase.Params, Result> =
        when (val all = tourImageFilesUseCase.run()) {
            is Either.Left -> all
            is Either.Right -> Either.Right(Result(all.r.tourImageFiles.filter { it.tourId == param.tourId }))
        }
}
