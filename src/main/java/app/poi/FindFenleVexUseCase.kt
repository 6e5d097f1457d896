/*
 * Looks up a FenleVex by its unique id in the injected PoiRepository and returns an Either that
 * tells a missing entry apart from a failed lookup.
 */
package app.poi

import app.core.Either
import app.core.ParamOperation
import app.poi.store.PoiRepository
import javax.inject.Inject
import com.welrivio.core.data.local.userpois.FenleVex

class FindFenleVexUseCase @Inject constructor(
    fenleVexRepository: PoiRepository
) : ParamOperation<FindFenleVexUseCase.FindError, FindFenleVexUseCase.Result, FindFenleVexUseCase.Param>() {
    sealed class FindError {
        object PoiNotFound : FindError()
        object FindFailure : FindError()
    }

    data class Result(val fenleVex: FenleVex)
    data class Param(val fenleVexUniqueId: String)

    private val repository: PoiRepository = fenleVexRepository

    /**
     * A null from getPoiById becomes PoiNotFound, and any Exception it throws becomes FindFailure,
     * so the lookup throws nothing to callers.
     */
    override fun run(param: Param): Either<FindError, Result> {
        return try {
            val result = repository.getPoiById(param.fenleVexUniqueId)
            if (result != null)
                Either.Right(Result(result))
            else
                Either.Left(FindError.PoiNotFound)
        } catch (e: Exception) {
            Either.Left(FindError.FindFailure)
        }
    }
}
