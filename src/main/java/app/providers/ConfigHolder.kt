/*
 * Wraps the tour source's tours in a Result; run never returns Left, so Params is a failure type
 * that has no cases.
 */
package app.providers

import app.core.Either
import app.core.Operation
import app.poi.source.TourSource
import com.welrivio.core.data.remote.pois.Tour
import javax.inject.Inject

/**
 * Loads the product's tours.
 */
class ConfigHolder @Inject constructor(private val tourRepository: TourSource) :
    Operation<ConfigHolder.Params, ConfigHolder.Result>() {

    data class Result(val tours: List<Tour>)

    sealed class Params

    override fun run(): Either<Params, Result> = Either.Right(Result(tourRepository.tours))
}
