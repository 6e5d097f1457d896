/*
 * Runs the account use cases end to end against a BackendStandIn started before each test. The
 * wire method builds the app's NetworkModule clients for that backend's URL. OneAccount holds the
 * local account state: the use cases and BasicAuthInterceptor are given it, and tests change it
 * directly to send a different password. JUnit 4 creates a new instance for each test, so every
 * test starts with an empty account, a fresh backend and fresh services.
 */
package app.auth

import app.account.AccountLoader
import app.account.AccountProviderCheck
import app.account.ChangePasswordUseCase
import app.account.NewsletterStatusLoader
import app.account.NewsletterUseCase
import app.account.RegistrationUseCase
import app.account2.AccountRepository
import app.core.Either
import app.di2.NetworkModule
import app.newsletter.NewsletterRepository
import backend.BackendStandIn
import com.welrivio.core.data.local.useraccount.UserAccount
import navigation.Navigator
import okhttp3.Cache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.nio.file.Files

/** The account jobs through the app's network layer against the backend stand-in on this machine. */
class AccountBackendTest {

    /** Account storage as the app's UserAccountRepository keeps it: one account at most. */
    private class OneAccount : AccountRepository {
        /**
         * Read by the tests to check whether a failed authentication cleared the session.
         */
        var account: UserAccount? = null
        override fun getCurrentAccount() = account
        /**
         * Always hands out id 1, which is why registerThenAuthenticate expects an account with id
         * 1.
         */
        override fun createAccount(email: String, password: String) = UserAccount(1, email, password).also { account = it }
        override fun clearSession() { account = null }
    }

    private lateinit var backend: BackendStandIn
    private val accounts = OneAccount()
    private lateinit var auth: AuthService
    private lateinit var newsletter: NewsletterRepository

    private fun wire(baseUrl: String) {
        // Assigned before any provider below runs, so the clients built here point at this test's
        // backend.
        NetworkModule.baseUrl = baseUrl
        val module = NetworkModule()
        val gson = module.provideGson()
        // Both clients share one cache of 1024 * 1024 = 1048576 bytes in a new temporary
        // directory.
        val cache = Cache(Files.createTempDirectory("http").toFile(), 1024 * 1024)
        // The authenticated client carries BasicAuthInterceptor over accounts, and AuthService
        // gets both this client and the anonymous one.
        val retrofit = module.provideRetrofit(gson, module.provideOkHttpClient(cache, BasicAuthInterceptor(accounts)))
        val retrofitNoAuth = module.provideRetrofitClient(gson, module.provideAnonymousOkHttpClient(cache))
        auth = AuthService(retrofit, retrofitNoAuth)
        newsletter = NewsletterRepository(retrofit)
    }

    @Before fun start() { backend = BackendStandIn.start(); wire(backend.baseUrl) }

    @After fun stop() = backend.stop()

    private fun register(email: String, password: String) =
        RegistrationUseCase(accounts, auth).run(RegistrationUseCase.Param(email, password, password))

    @Test fun registerThenAuthenticate() {
        assertEquals(Either.Right(Unit), register("anna@example.org", "secret1"))
        assertEquals(Either.Right(UserAccount(1, "anna@example.org", "secret1")), AccountLoader(accounts, auth).run())
    }

    @Test fun wrongPasswordIsRefused() {
        register("anna@example.org", "secret1")
        // Replaces the password with a wrong one in local storage only. The test expects
        // authenticate to answer Failed and clear the account.
        accounts.createAccount("anna@example.org", "secret2")
        assertEquals(Navigator.State.Failed, auth.authenticate())
        assertEquals(null, accounts.account)
    }

    @Test fun changedPasswordAuthenticatesAndOldOneNoLonger() {
        register("anna@example.org", "secret1")
        val change = ChangePasswordUseCase(accounts, auth)
            .run(ChangePasswordUseCase.ChangePasswordParam("secret1", "better2", "better2"))
        assertEquals(Either.Right(Unit), change)
        assertEquals(Navigator.State.Idle, auth.authenticate())
        // Puts the old password back locally to check that the backend no longer accepts it after
        // the change.
        accounts.createAccount("anna@example.org", "secret1")
        assertEquals(Navigator.State.Failed, auth.authenticate())
    }

    @Test fun newsletterToggles() {
        register("anna@example.org", "secret1")
        val status = NewsletterStatusLoader(newsletter)
        // The status starts false after registration and then follows each toggle.
        assertEquals(Either.Right(NewsletterStatusLoader.NewsletterStatus(false)), status.run())
        NewsletterUseCase(newsletter).run(NewsletterUseCase.Param(true))
        assertEquals(Either.Right(NewsletterStatusLoader.NewsletterStatus(true)), status.run())
        NewsletterUseCase(newsletter).run(NewsletterUseCase.Param(false))
        assertEquals(Either.Right(NewsletterStatusLoader.NewsletterStatus(false)), status.run())
    }

    @Test fun deletedAccountNoLongerAuthenticates() {
        register("anna@example.org", "secret1")
        // The test expects this check to leave the account gone, so authentication fails and
        // AccountLoader reports NoAccount.
        assertEquals(Either.Right(Unit), AccountProviderCheck(auth).run())
        assertEquals(Navigator.State.Failed, auth.authenticate())
        assertEquals(Either.Left(AccountLoader.AccountLoadResult.NoAccount), AccountLoader(accounts, auth).run())
    }

    @Test fun registeredEmailAndNetworkFailureAreToldApart() {
        register("anna@example.org", "secret1")
        assertEquals(Either.Left(RegistrationUseCase.RegistrationResult.EmailAlreadyRegisteredError),
            register("anna@example.org", "secret1"))
        // With the backend stopped, the next registration fails at the connection, and it must be
        // reported as NetworkError, not as an already registered email.
        backend.stop()
        assertEquals(Either.Left(RegistrationUseCase.RegistrationResult.NetworkError), register("ben@example.org", "secret1"))
    }
}
