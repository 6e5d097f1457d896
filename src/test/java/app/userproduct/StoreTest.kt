/*
 * Tests of the stores behind login and the product catalogue, using a database built by
 * DatabaseModule. Every test body runs through io() on one worker thread and waits for it. The
 * fields share that database, one event bus and the settings store built on both, so events from
 * settings and login reach the same bus. The login test also starts a local backend, points
 * NetworkModule at its URL before building any clients, then calls registration, a subscription
 * save and login in order.
 */
package app.userproduct

import app.account.AccountState
import app.account.LoginUseCase
import app.account.LoginUseCase.LoginParam
import app.account.LoginUseCase.LoginResult
import app.account.NotificationStatusLoader
import app.account.RegistrationUseCase
import app.auth.AuthService
import app.auth.BasicAuthInterceptor
import app.core.AppEvent
import app.core.Either
import app.core.EventBusImpl
import app.di2.NetworkModule
import app.settings.UserSettingsRepository
import app.settings2.AppSettings
import app.settings2.SettingsEvent
import app.subscription2.SyncSubscriptionsUseCase
import app.subscription4.SubscriptionRepositoryImpl
import app.useraccount.UserAccountRepository
import backend.BackendStandIn
import com.welrivio.core.data.local.subscriptions.Subscription
import com.welrivio.core.data.local.subscriptions.UserSubscription
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProduct
import db.DatabaseModule
import debug.DebugEvents
import okhttp3.Cache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.Executors

/** The stores under login and catalogue, through DatabaseModule's database, in the real app. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val db = DatabaseModule(RuntimeEnvironment.getApplication()).provideAppDatabase()
    private val worker = Executors.newSingleThreadExecutor()
    private val bus = EventBusImpl()
    private val settings = AppSettings(UserSettingsRepository(db.getUserSettingDao()), bus)
    private val products = UserProductRepository(db.getUserProductDao())
    private var backend: BackendStandIn? = null

    /**
     * The block runs on the single worker and the caller waits for it. A failure inside it comes
     * back from get() wrapped in an exception, so the test still fails.
     */
    private fun <T> io(block: () -> T): T = worker.submit(block).get()

    /**
     * The backend is stopped only if a test started it, and the database is always closed.
     */
    @After fun close() { backend?.stop(); db.close() }

    @Test fun savedProductComesBackMapped() = io {
        val product = UserProduct(appProductId = "p1", title = "Rom", bookType = BookType.MMCity, year = 2024,
            minLatitude = 41.0, maxLatitude = 42.0, productType = ProductType.GPX, lastOpenedDate = Date(5))
        val id = products.insertProduct(product)
        // Insert returns the generated id, so the stored row must equal the input apart from that
        // id.
        assertEquals(product.copy(id = id), products.getUserProduct(id))
        assertEquals(listOf(product.copy(id = id)), products.listProductsByType(ProductType.GPX))
        assertEquals(emptyList<UserProduct>(), products.listProductsByType(ProductType.APP))
        products.setValidUntil(id, Date(9)).blockingAwait()
        assertEquals(Date(9), products.getUserProduct(id)!!.lastOpenedDate)
        // After deleting, the id no longer resolves.
        products.deleteProduct(product.copy(id = id))
        assertEquals(null, products.getUserProduct(id))
    }

    @Test fun settingsRoundTripAndDebugEvent() = io {
        // The observer subscribes before any change, so it collects every event that follows.
        val events = bus.events().test()
        assertEquals(false, settings.isApplicationDebug)
        settings.isApplicationDebug = true
        settings.isSubscriptionNotificationEnabled = true
        assertEquals(true, settings.isApplicationDebug)
        // Every event on the bus must be a DebugModeChanged, since the cast would fail otherwise,
        // and there must be exactly two, false then true.
        assertEquals(listOf(false, true), events.values().map { (it as SettingsEvent.DebugModeChanged).isEnabled })
        // The loader reports the notification flag written just above.
        assertEquals(Either.Right(NotificationStatusLoader.NotificationStatus(true)), NotificationStatusLoader(settings).run())
    }

    @Test fun loginAgainstTheBackendStoresTheServersSubscriptions() = io {
        val backend = BackendStandIn.start().also { backend = it }
        // The base URL has to be set before the module builds any Retrofit instance.
        NetworkModule.baseUrl = backend.baseUrl
        val accounts = UserAccountRepository(db.getUserAccountDao())
        val module = NetworkModule()
        val gson = module.provideGson()
        // The HTTP cache sits in a fresh temporary directory and holds up to 1 MiB.
        val cache = Cache(Files.createTempDirectory("http").toFile(), 1024 * 1024)
        // The authenticated client adds basic auth from the stored accounts, while AuthService
        // also gets a client built without it.
        val retrofit = module.provideRetrofit(gson, module.provideOkHttpClient(cache, BasicAuthInterceptor(accounts)))
        val auth = AuthService(retrofit, module.provideRetrofitClient(gson, module.provideAnonymousOkHttpClient(cache)))
        val catalogueSubscriptions = app.subscriptions.store.SubscriptionRepository(db.getSubscriptionDao())
        val remote = SubscriptionRepositoryImpl(catalogueSubscriptions, retrofit)
        val local = subscription.SubscriptionRepository(db.getUserSubscriptionDao())
        val login = LoginUseCase(settings, products, accounts, auth, bus, SyncSubscriptionsUseCase(local, remote, bus))

        RegistrationUseCase(accounts, auth).run(RegistrationUseCase.Param("anna@example.org", "secret1", "secret1"))
        catalogueSubscriptions.insert(Subscription("rom_m12", "12", "p1"))
        val expires = ZonedDateTime.of(2099, 1, 2, 3, 0, 0, 0, ZoneId.of("Z"))
        remote.save(UserSubscription(0, "p1", expires, "rom_m12", null, null, null, null))
        // The session is cleared after registration, so login starts logged out.
        accounts.clearSession()

        // Input is checked in this order: a blank user id, then an empty password, then a password
        // the server rejects. None of these failures stores any subscription.
        assertEquals(Either.Left(LoginResult.UserIdMissing), login.run(LoginParam(" ", "secret1")))
        assertEquals(Either.Left(LoginResult.PasswordMissing), login.run(LoginParam("anna@example.org", "")))
        assertEquals(Either.Left(LoginResult.ProviderFailed), login.run(LoginParam("anna@example.org", "wrong")))
        assertEquals(emptyList<UserSubscription>(), local.getAllUsers())

        val events = bus.events().test()
        // A successful login publishes the loaded account and copies the server's subscription,
        // with its expiry, into the local store.
        assertEquals(Either.Right(Unit), login.run(LoginParam("anna@example.org", "secret1")))
        assertEquals("anna@example.org", (events.values().first { it is AccountState.Loaded } as AccountState.Loaded).account!!.username)
        assertEquals(listOf("p1" to expires), local.getAllUsers().map { it.appProductId to it.expiresAfter })

        // The same credentials entered twice switch debug mode on and then off, and the first time
        // publishes DebugModeActivated.
        assertEquals(Either.Left(LoginResult.DebugEnabled), login.run(LoginParam("Debug03", "Debug03Debug03")))
        assertTrue(events.values().contains<AppEvent>(DebugEvents.DebugModeActivated))
        assertEquals(Either.Left(LoginResult.DebugDisabled), login.run(LoginParam("Debug03", "Debug03Debug03")))
    }
}
