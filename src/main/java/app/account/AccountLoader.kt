/*
 * Returns the current account only when the provider's authenticate call reports Idle. The
 * repository is read first, and a missing account returns before the provider is asked. Every
 * state other than Idle becomes a Left outcome.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.Operation
import com.welrivio.core.data.local.useraccount.UserAccount
import navigation.Navigator

class AccountLoader @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountProvider: Navigator
) : Operation<AccountLoader.AccountLoadResult, UserAccount>() {
    /**
     * Left outcomes of run; the account itself is carried in Right.
     */
    sealed class AccountLoadResult {
        object Unavailable : AccountLoadResult()

        object NoAccount : AccountLoadResult()
    }

    override fun run(): Either<AccountLoadResult, UserAccount> {
        val account = accountRepository.getCurrentAccount()
        if (account == null) {
            return Left(AccountLoadResult.NoAccount)
        }
        // Failed maps to NoAccount, the same outcome as an empty repository, so callers cannot
        // tell the two apart.
        return when (accountProvider.authenticate()) {
            Navigator.State.Idle -> Right(account)
            Navigator.State.Loading -> Left(AccountLoadResult.Unavailable)
            Navigator.State.Failed -> Left(AccountLoadResult.NoAccount)
        }
    }
}
