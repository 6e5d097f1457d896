/*
 * Account events for the app event bus; LoginUseCase posts both kinds.
 */
package app.account

import app.core.AppEvent
import com.welrivio.core.data.local.useraccount.UserAccount

sealed class AccountState : AppEvent() {
    /**
     * The account may be null, because LoginUseCase passes the repository's current account
     * without checking it.
     */
    class Loaded(val account: UserAccount?) : AccountState()

    object SignedOut : AccountState()
}
