/*
 * Calls the provider's deleteUser and reports only whether it returned without throwing.
 */
package app.account

import javax.inject.Inject
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.ThrowingOperation
import navigation.Navigator

class AccountProviderCheck @Inject constructor(
    private val accountProvider: Navigator
) : ThrowingOperation<AccountProviderCheck.CheckResult>() {
    sealed class CheckResult {
        object Failed : CheckResult()
    }

    /**
     * Any Exception from deleteUser becomes CheckResult.Failed and its cause is dropped.
     */
    override fun run(): Either<CheckResult, Unit> = try {
        accountProvider.deleteUser()
        Right(Unit)
    } catch (exception: Exception) {
        Left(CheckResult.Failed)
    }
}
