/*
 * Validates a sign-up request, then registers through the injected Navigator. Checks run in a
 * fixed order, and the first failure returns as a Left. Once all checks pass, signUp receives the
 * hashed password. Only an Open result then clears the session, creates the local account with the
 * password as given, and calls authenticate, whose state sets the final result.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.ThrowingParamOperation
import java.security.NoSuchAlgorithmException
import navigation.Navigator

class RegistrationUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountProvider: Navigator,
) : ThrowingParamOperation<RegistrationUseCase.RegistrationResult, RegistrationUseCase.Param>() {

    /**
     * Nothing here is caught, so any exception from the calls below reaches the caller.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun run(param: Param): Either<RegistrationResult, Unit> {
        // Validate email
        if (param.email.isNullOrBlank()) {
            return Either.Left(RegistrationResult.EmptyEmailError)
        }
        
        val emailPatterns = EmailPatterns
        // matches() needs the whole email to fit the pattern, not just a part of it.
        if (!emailPatterns.pattern.matcher(param.email).matches()) {
            return Either.Left(RegistrationResult.InvalidEmailError)
        }
        
        // Validate password
        if (param.password.isNullOrBlank()) {
            return Either.Left(RegistrationResult.EmptyPasswordError)
        }
        
        // Mismatch is checked before length, so "abc" with "abd" gives PasswordMismatchError, not
        // PasswordTooShortError; a null repeat also counts as a mismatch.
        if (param.password != param.passwordRepeat) {
            return Either.Left(RegistrationResult.PasswordMismatchError)
        }
        
        // Whitespace counts toward the length: "abcd" (4) is rejected, while "ab cd" (5) passes.
        if (param.password.length < 5) {
            return Either.Left(RegistrationResult.PasswordTooShortError)
        }
        
        // Perform registration
        val result = accountProvider.signUp(
            param.email,
            emailPatterns.hashPassword(param.password),
            "android"
        )
        
        return when (result) {
            Navigator.Event.Open -> {
                accountRepository.clearSession()
                accountRepository.createAccount(param.email, param.password)
                
                // Idle is the only success; Loading maps to EmailAlreadyRegisteredError, and
                // Failed or any other state maps to UnknownError.
                when (accountProvider.authenticate()) {
                    Navigator.State.Idle -> Either.Right(Unit)
                    Navigator.State.Loading -> Either.Left(RegistrationResult.EmailAlreadyRegisteredError)
                    Navigator.State.Failed -> Either.Left(RegistrationResult.UnknownError)
                    else -> Either.Left(RegistrationResult.UnknownError)
                }
            }
            // Any event other than Open is a failure; unlisted events become ServerError.
            Navigator.Event.Back -> Either.Left(RegistrationResult.NetworkError)
            Navigator.Event.Close -> Either.Left(RegistrationResult.ServerError)
            Navigator.Event.Search -> Either.Left(RegistrationResult.EmailAlreadyRegisteredError)
            else -> Either.Left(RegistrationResult.ServerError)
        }
    }
    
    data class Param(
        val email: String?,
        val password: String?,
        val passwordRepeat: String?,
    )
    
    sealed class RegistrationResult {
        object InvalidEmailError : RegistrationResult()
        object EmptyEmailError : RegistrationResult()
        object EmailAlreadyRegisteredError : RegistrationResult()
        object EmptyPasswordError : RegistrationResult()
        object PasswordTooShortError : RegistrationResult()
        object PasswordMismatchError : RegistrationResult()
        object ServerError : RegistrationResult()
        object UnknownError : RegistrationResult()
        object NetworkError : RegistrationResult()
    }
}
