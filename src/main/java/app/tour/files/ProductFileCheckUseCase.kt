/*
 * Removes a product's downloaded content by deleting its file rows from the database and then its
 * content folder, and reports the outcome as an Either.
 */
package app.tour.files

import app.content.ContentStorage
import app.core.Either
import app.core.ParamOperation
import app.userproduct.UserProductFileDao
import javax.inject.Inject

class ProductFileCheckUseCase @Inject constructor(
        private val applicationFileHelper: ContentStorage,
        private val userProductFilesRepository: UserProductFileDao
) :
        ParamOperation<ProductFileCheckUseCase.Outcome, ProductFileCheckUseCase.Result, ProductFileCheckUseCase.Param>() {

    override fun run(param: Param): Either<Outcome, Result> {

        // Right comes only when the folder deletion returns true, so a returned Result always has
        // isSuccess true. A false return or any exception, including one from the row deletion,
        // gives Left Unsuccessful.
        return try {
            userProductFilesRepository.deleteFiles(param.userProductId)

            val filesDeleted = applicationFileHelper.deleteContent(param.contentFolder)

            if (filesDeleted) {
                Either.Right(Result(isSuccess = filesDeleted))
            } else {
                Either.Left(Outcome.Unsuccessful)
            }
        } catch (e: Exception) {
            Either.Left(Outcome.Unsuccessful)
        }
    }

    data class Param(val userProductId: Long, val contentFolder: String)
    data class Result(val isSuccess: Boolean)

    sealed class Outcome {
        object Unsuccessful : Outcome()
    }
}
