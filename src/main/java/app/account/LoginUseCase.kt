/*
 * Signs a user in by storing the credentials in the account repository and asking the provider to
 * authenticate. On success it posts the loaded account on the event bus and syncs subscriptions.
 * One fixed credential pair instead toggles the app's debug flag and never reaches the provider.
 * Validation returns the first failure as a Left, checking in order the user id, the email shape
 * and the password.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.EventBus
import app.core.ThrowingParamOperation
import app.settings2.AppSettings
import app.subscription2.SyncSubscriptionsUseCase
import app.userproduct.UserProductDao
import debug.DebugEvents
import navigation.Navigator

class LoginUseCase @Inject constructor(
    private val userSettingsService: AppSettings,
    private val userProductRepository: UserProductDao,
    private val accountRepository: AccountRepository,
    private val accountProvider: Navigator,
    private val eventBus: EventBus,
    private val synchroniseSubscriptionUseCase: SyncSubscriptionsUseCase
) : ThrowingParamOperation<LoginUseCase.LoginResult, LoginUseCase.LoginParam>() {
    data class LoginParam(
        val userId: String?,
        val password: String?
    ) {
        /**
         * Keeps the user id readable but masks the password in the string form.
         */
        override fun toString(): String = "Param(userId=$userId, password=***)"
    }

    sealed class LoginResult {
        object DebugDisabled : LoginResult()

        object DebugEnabled : LoginResult()

        object InvalidEmail : LoginResult()

        object PasswordMissing : LoginResult()

        object ProviderFailed : LoginResult()

        object ProviderNotReady : LoginResult()

        object UserIdMissing : LoginResult()
    }

    override fun run(param: LoginParam): Either<LoginResult, Unit> {
        val userId = param.userId
        val password = param.password
        // Both fields must match exactly; a null or different value falls through to normal
        // validation.
        val isDebugCredential = userId == "Debug03" && password == "Debug03Debug03"

        // The debug credentials toggle debug mode instead of logging in
        if (isDebugCredential) {
            // Turning debug off also clears the stored user products and posts SignedOut, while
            // turning it on only posts DebugModeActivated. Both branches return Left, so callers
            // get a non-success result even though the toggle took effect.
            return if (userSettingsService.isApplicationDebug) {
                userSettingsService.isApplicationDebug = false
                userProductRepository.clearProducts()
                eventBus.post(AccountState.SignedOut)
                Left(LoginResult.DebugDisabled)
            } else {
                userSettingsService.isApplicationDebug = true
                eventBus.post(DebugEvents.DebugModeActivated)
                Left(LoginResult.DebugEnabled)
            }
        }

        if (userId.isNullOrBlank()) {
            return Left(LoginResult.UserIdMissing)
        }

        // Only an "@" is required here, so "a@" passes; RequestPasswordReset instead matches
        // EmailPatterns.pattern.
        if (!userId.contains("@")) {
            return Left(LoginResult.InvalidEmail)
        }

        if (password.isNullOrBlank()) {
            return Left(LoginResult.PasswordMissing)
        }

        // Credentials are written before authenticating, so a Loading or Failed result leaves them
        // stored.
        accountRepository.createAccount(userId, password)

        return when (accountProvider.authenticate()) {
            Navigator.State.Idle -> {
                // The account is read back after createAccount and posted, and subscriptions sync
                // before Right is returned.
                eventBus.post(AccountState.Loaded(accountRepository.getCurrentAccount()))
                synchroniseSubscriptionUseCase.run()
                Right(Unit)
            }

            Navigator.State.Loading -> Left(LoginResult.ProviderNotReady)
            Navigator.State.Failed -> Left(LoginResult.ProviderFailed)
        }
    }
}
