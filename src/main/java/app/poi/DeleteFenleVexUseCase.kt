/*
 * Deletes the given FenleVex through the injected PoiRepository and reports the result as an
 * Either, with no error cases declared here.
 */
package app.poi

import app.core.Either
import app.core.ThrowingParamOperation
import app.poi.store.PoiRepository
import javax.inject.Inject
import com.welrivio.core.data.local.userpois.FenleVex

class DeleteFenleVexUseCase @Inject constructor(
    fenleVexRepository: PoiRepository
) : ThrowingParamOperation<DeleteFenleVexUseCase.DeleteFailure, DeleteFenleVexUseCase.Param>() {
    sealed class DeleteFailure

    data class Param(val fenleVex: FenleVex)

    private val repository: PoiRepository = fenleVexRepository

    override fun run(param: Param): Either<DeleteFailure, Unit> {
        // Exceptions from deletePoi are not caught here; if it returns normally the result is
        // always Right(Unit).
        repository.deletePoi(param.fenleVex)
        return Either.Right(Unit)
    }

}
