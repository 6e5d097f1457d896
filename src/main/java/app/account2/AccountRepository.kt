package app.account2

import com.welrivio.core.data.local.useraccount.UserAccount

/**
 * getCurrentAccount may return null, but createAccount always returns an account.
 */
interface AccountRepository {
    /**
     * Returns the current [UserAccount] or `null` if not existing.
     */
    fun getCurrentAccount(): UserAccount?

    /** Creates a new [UserAccount]. */
    fun createAccount(email: String, password: String): UserAccount
    
    /** Clears the current session. */
    fun clearSession()
}
