/*
 * Clears the repository's session and reports Failed if that throws, without passing on the
 * exception.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.ThrowingOperation

class ResetAccountSession @Inject constructor(
    private val accountRepository: AccountRepository
) : ThrowingOperation<ResetAccountSession.ResetResult>() {
    sealed class ResetResult {
        object Failed : ResetResult()
    }

    /**
     * Right(Unit) is returned only once clearSession returns; ChangePasswordUseCase and
     * RequestPasswordReset call clearSession directly instead.
     */
    override fun run(): Either<ResetResult, Unit> = try {
        accountRepository.clearSession()
        Right(Unit)
    } catch (exception: Exception) {
        Left(ResetResult.Failed)
    }
}
