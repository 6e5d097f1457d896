/*
 * Maps Room user account entities to UserAccount values for the AccountRepository contract,
 * storing the username and password exactly as given.
 */
package app.useraccount

import javax.inject.Inject
import app.account2.AccountRepository
import com.welrivio.core.data.local.useraccount.UserAccount

class UserAccountRepository @Inject constructor(private val dao: UserAccountDao)
    : AccountRepository {

    override fun getCurrentAccount(): UserAccount? = dao.get()?.let {
        UserAccount(id = it.id, username = it.username, password = it.password)
    }

    override fun createAccount(username: String, password: String): UserAccount {
        val id = dao.insert(UserAccountEntity(username, password))
        // The id returned is the row id reported by the DAO's insert.
        return UserAccount(id = id, username = username, password = password)
    }

    override fun clearSession() {
        dao.clear()
    }

}
