/*
 * Checks the DAOs and repositories of a freshly built AppDatabase, one area per test, going from
 * insert through lookup, update and delete. Each test body runs on a single worker thread through
 * io, because Room blocks queries on the main thread. Flowable queries are read with
 * blockingFirst, which gives the rows present at subscription, and Maybe and Completable results
 * are read with blockingGet and blockingAwait.
 */
package db

import android.app.Application
import app.bookmarks2.BookmarkRepository
import app.data.userproduct.UserProductEntity
import app.favorites2.RoomHikingPoiFavorite
import app.favorites2.RoomPoiFavorite
import app.favorites2.RoomTourFavorite
import app.favorites2.RoomWaypointFavorite
import app.highlight.store.HighlightStore
import app.note.RoomNote
import app.poi.data.RoomFenleVex
import app.settings.UserSetting
import app.subscriptions.store.SubscriptionEntity
import app.useraccount.UserAccountRepository
import app.userfile.UserProductFileRepository
import app.userproduct.DownloadState
import app.weather2.WeatherCacheEntity
import com.welrivio.core.data.local.bookmarks.Bookmark
import com.welrivio.core.data.local.highlight.Highlight
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.data.local.userproduct.UserProductFile
import com.welrivio.droid.infra.data.local.AppDatabase
import notes.NoteType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    /**
     * Built on Robolectric's application; its provide methods give the database and each DAO the
     * tests use.
     */
    private val module = DatabaseModule(RuntimeEnvironment.getApplication())
    private lateinit var db: AppDatabase
    /**
     * A single thread runs each test body, so its statements keep their order.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Fixed at offset +02:00; the tests compare stored dates with isEqual, which compares
     * instants, so they pass whatever offset a date is read back with.
     */
    private val date = ZonedDateTime.of(2021, 5, 4, 10, 30, 0, 0, ZoneOffset.ofHours(2))

    /** Room refuses blocking queries on the main thread, which is the test thread here. */
    private fun <T> io(block: () -> T): T = worker.submit(Callable(block)).get(30, java.util.concurrent.TimeUnit.SECONDS)

    @Before
    fun open() {
        // ThreeTen's time-zone data comes with the app's start; UTC needs none (Bookmark.EMPTY calls now()).
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        // Deletes the database file first, so every test starts with empty tables whatever an
        // earlier test left behind.
        RuntimeEnvironment.getApplication().deleteDatabase(DatabaseModule.DATABASE_NAME)
        db = module.provideAppDatabase()
    }

    @After
    fun close() {
        // Closes the database before the worker stops; JUnit makes a new instance, and so a new
        // worker, for each test.
        db.close()
        worker.shutdown()
    }

    @Test
    fun favouritesInsertFindUpdateAndDelete() = io {
        val poiDao = module.providePoiFavoriteDao(db)
        val id = poiDao.insertAndGetId(RoomPoiFavorite("app", "poi1", date))
        val found = poiDao.get("app", "poi1").blockingGet()
        assertEquals(id, found.id)
        assertTrue(found.creationDate.isEqual(date))
        // blockingFirst takes the emission RxRoom.createFlowable makes on subscription, after
        // running the query once.
        assertEquals(listOf("poi1"), poiDao.getAllFlowable("app").blockingFirst().map { it.poiUniqueId })
        poiDao.delete(found)
        assertNull(poiDao.get("app", "poi1").blockingGet())

        val tourDao = module.provideTourFavoriteDao(db)
        tourDao.insertAndGetId(RoomTourFavorite("app", 7, date))
        val tour = tourDao.get("app", 7).blockingGet()
        // The new entity carries the stored id, so update replaces that row and moves it from app
        // product "app" to "other": a lookup by "app" then finds none and "other" finds one.
        tourDao.update(RoomTourFavorite("other", 7, date).also { it.id = tour.id })
        assertTrue(tourDao.getAllByAppProductId("app").isEmpty())
        assertEquals(1, tourDao.getAllByAppProductId("other").size)

        val waypointDao = module.provideWaypointFavoriteDao(db)
        waypointDao.insertAndGetId(RoomWaypointFavorite("content", 1, 2, date))
        val waypoint = waypointDao.findOne("content", 1, 2)!!
        waypointDao.delete(waypoint)
        assertNull(waypointDao.findOne("content", 1, 2))

        val hikingDao = module.provideHikingPoiFavoriteDao(db)
        hikingDao.insertAndGetId(RoomHikingPoiFavorite("content", 1, "p", date))
        // Looking up with 2 in place of 1 finds nothing, so the second argument takes part in the
        // match.
        assertNull(hikingDao.findOne("content", 2, "p"))
        hikingDao.delete(hikingDao.findOne("content", 1, "p")!!)
        assertTrue(hikingDao.getAllByAppContentId("content").isEmpty())
    }

    @Test
    fun userProductInsertWritesAndUpdateKeepsTheRow() = io {
        val dao = module.provideUserProductDao(db)
        // The id is null so the database assigns it; copies differ only by title, and the last two
        // dates are 1000 and 2000 ms, the second of which the test reads back as lastOpenedDate.
        fun product(title: String) = UserProductEntity(null, "ap", title, "ac", null, 2020, "isbn", 1, 2,
            BookType.MMHike, true, false, 1.0, 2.0, 3.0, 4.0, "url", ProductType.GPX, Date(1000), Date(2000))
        dao.insert(product("first"))
        // single() fails unless exactly one GPX product is stored.
        val stored = dao.getByProductType(ProductType.GPX).single()
        assertEquals(BookType.MMHike, stored.bookType)
        assertEquals(Date(2000), stored.lastOpenedDate)
        // Setting the stored id makes update rewrite the same row, so getById then returns the
        // title "second".
        dao.update(product("second").also { it.id = stored.id })
        assertEquals("second", dao.getById(stored.id)!!.title)
        // Moves lastOpenedDate from 2000 to 5000 ms, which the Flowable read below then shows.
        dao.updateLastOpened(stored.id, Date(5000))
        assertEquals(Date(5000), dao.getFlowable(stored.id).blockingFirst().lastOpenedDate)
        dao.deleteAll()
        assertTrue(dao.getByDebug(true).isEmpty())
    }

    @Test
    fun fenleVexIsFoundByLatitudeAndLongitude() = io {
        val dao = module.provideFenleVexDao(db)
        // getByLocation is queried with exactly the latitude 48.1 and longitude 11.5 that were
        // inserted.
        val id = dao.insertAndGetId(RoomFenleVex("u1", "app", 48.1, 11.5, "name", "desc", 1, date, date, null))
        assertEquals(id, dao.getByLocation(48.1, 11.5)!!.id)
        // updateNote works by unique id, and the changed text is read back as description.
        dao.updateNote("u1", "changed", date.plusDays(1))
        assertEquals("changed", dao.getByUniqueId("u1")!!.description)
        dao.delete(dao.getByUniqueId("u1")!!)
        assertTrue(dao.getAllFlowable("app").blockingFirst().isEmpty())
    }

    @Test
    fun notesAreStoredWithTheirTypeAndChapter() = io {
        val dao = module.provideNoteDao(db)
        // n1 is a WAYPOINT note in chapter ch1, and n2, inserted next, is a POI note with no
        // chapter; the type queries below tell them apart.
        dao.insertNote(RoomNote("app", "n1", "ch1", "text", "{}", "sel", NoteType.WAYPOINT, "icon", 1, date, date))
        dao.insertNoteReturningId(RoomNote("app", "n2", null, "text", "{}", "sel", NoteType.POI, "icon", 1, date, date))
        assertEquals(NoteType.WAYPOINT, dao.findNote("app", "n1", NoteType.WAYPOINT)!!.noteType)
        assertEquals(listOf("n2"), dao.listNotes("app", NoteType.POI).map { it.uniqueId })
        assertEquals(1, dao.getWithTypeAndChapterFlowable("app", NoteType.WAYPOINT, "ch1").blockingFirst().size)
        val n1 = dao.findNote("app", "n1", NoteType.WAYPOINT)!!
        // The id is set on the copy so that updateNote targets n1's row.
        dao.updateNote(n1.copy(text = "edited").also { it.id = n1.id })
        assertEquals("edited", dao.getWithTypeFlowable("app", NoteType.WAYPOINT).blockingFirst().single().text)
    }

    @Test
    fun highlightsAndBookmarksThroughTheirRepositories() = io {
        val highlights = HighlightStore(module.provideHighlightDao(db))
        // Two highlights in chapters ch1 and ch2: a null chapter lists both, and "ch1" lists only
        // h1.
        highlights.insert(Highlight(0, "app", "h1", "ch1", 1, 5, date))
        highlights.insert(Highlight(0, "app", "h2", "ch2", 2, 6, date))
        assertEquals(2, highlights.findHighlights("app", null).blockingFirst().size)
        val h1 = highlights.findHighlights("app", "ch1").blockingFirst().single()
        highlights.delete(h1)
        assertEquals(listOf("h2"), highlights.findHighlights("app", null).blockingFirst().map { it.uniqueId })

        val bookmarks = BookmarkRepository(module.provideBookmarkDao(db))
        // Completable: blockingAwait waits until the bookmark is saved before it is read back.
        bookmarks.saveBookmark(Bookmark(0, "app", "cap", date)).blockingAwait()
        val saved = bookmarks.getBookmark("app", "cap").blockingGet()
        bookmarks.deleteBookmark(saved.id).blockingAwait()
        assertTrue(bookmarks.getBookmarks("app").blockingFirst().isEmpty())
    }

    @Test
    fun productFilesKeepTheirDownloadState() = io {
        val files = UserProductFileRepository(module.provideUserProductFileDao(db))
        // Inserted as "tour.zip" but looked up as "TOUR.zip", and the test expects the file to be
        // found.
        val id = files.insert(UserProductFile(3, "tour.zip", 10, "hash", "url"))
        val file = files.observeFile(3, "TOUR.zip").blockingGet()
        // A newly inserted file is expected in state CREATED.
        assertEquals(DownloadState.CREATED, file.state)
        files.update(file.copy(state = DownloadState.DOWNLOADED).also { it.id = id })
        assertEquals(DownloadState.DOWNLOADED, files.listFiles(3).single().state)
        files.deleteFiles(3)
        assertTrue(files.listFiles(3).isEmpty())
    }

    @Test
    fun settingsAccountAndWeather() = io {
        val settings = module.provideUserSettingDao(db)
        // Both writes use key "k", so the second value, "2", is the one stored.
        settings.upsert(UserSetting("k", "1"))
        settings.upsertCompletable(UserSetting("k", "2")).blockingAwait()
        assertEquals("2", settings.getMaybe("k").blockingGet().value)
        assertNull(settings.findByKey("missing"))

        val accounts = UserAccountRepository(module.provideUserAccountDao(db))
        // The created account becomes the current one, and clearSession leaves no current account.
        val account = accounts.createAccount("me", "pw")
        assertEquals(account, accounts.getCurrentAccount())
        accounts.clearSession()
        assertNull(accounts.getCurrentAccount())

        val weather = module.provideWeatherDao(db)
        // Cache rows dated 1000 and 3000 ms; deleteOlderThan(2000) removes only d1, so only d2 is
        // left.
        weather.insertAll(WeatherCacheEntity("app", "d1", 20.0, 10.0, 5.0, 90, "113", Date(1000)),
            WeatherCacheEntity("app", "d2", 21.0, 11.0, 6.0, 80, "116", Date(3000)))
        weather.deleteOlderThan(Date(2000))
        assertEquals(listOf("d2"), weather.findByProduct("app").blockingFirst().map { it.date })
    }

    @Test
    fun subscriptionsAndUserSubscriptions() = io {
        val store = module.provideSubscriptionDao(db)
        store.insert(SubscriptionEntity("prod_m12", "P1Y", "app"))
        assertEquals("P1Y", store.get("app").blockingGet().single().period)
        assertEquals(1, store.getAllFlowable().blockingFirst().size)

        val dao = module.provideUserSubscriptionDao(db)
        // Fully qualified: another class than the imported SubscriptionEntity. Its insert returns
        // the id that the update below reuses.
        val id = dao.insert(subscription.SubscriptionEntity("app", date, "prod", null, "token", null, 5L))
        val stored = dao.getByPurchaseToken("token").blockingGet()
        assertTrue(stored.expiresAfter.isEqual(date))
        assertEquals(5L, stored.purchaseTime)
        // Reusing the id as subscriptionId makes update replace the row, moving the expiry a month
        // on and setting the username "me".
        dao.update(subscription.SubscriptionEntity("app", date.plusMonths(1), "prod", "me", "token", null, null).also { it.subscriptionId = id })
        assertEquals("me", dao.getByAppProductId("app").single().username)
        dao.delete(dao.getAll().single()).blockingAwait()
        // getMaybe yields a list, which is empty once the only subscription is deleted.
        assertTrue(dao.getMaybe("app").blockingGet().isEmpty())
    }
}
