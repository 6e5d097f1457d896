/*
 * Checks an email address, clears the local session, and asks the provider to send a password
 * reset. Each failure becomes a distinct Left outcome.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.ThrowingParamOperation
import navigation.Navigator
import java.util.concurrent.TimeoutException

class RequestPasswordReset @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountProvider: Navigator
) : ThrowingParamOperation<RequestPasswordReset.PasswordResetResult, RequestPasswordReset.PasswordResetParam>() {
    data class PasswordResetParam(
        val email: String?
    ) {
        override fun toString(): String = "Param(email=$email)"
    }

    sealed class PasswordResetResult {
        object InvalidEmail : PasswordResetResult()

        object EmailMissing : PasswordResetResult()

        object Timeout : PasswordResetResult()

        object RequestFailed : PasswordResetResult()
    }

    override fun run(param: PasswordResetParam): Either<PasswordResetResult, Unit> {
        val email = param.email
        if (email.isNullOrBlank()) {
            return Left(PasswordResetResult.EmailMissing)
        }

        // The blank check runs first, so the pattern only sees non-blank text, and matches
        // requires the whole input to fit.
        if (!EmailPatterns.pattern.matcher(email).matches()) {
            return Left(PasswordResetResult.InvalidEmail)
        }

        // The session is cleared before the request, so it stays cleared even if the request times
        // out or fails.
        accountRepository.clearSession()

        return try {
            accountProvider.restorePassword(email)
            Right(Unit)
        } catch (timeout: TimeoutException) {
            Left(PasswordResetResult.Timeout)
        } catch (exception: Exception) {
            Left(PasswordResetResult.RequestFailed)
        }
    }
}
