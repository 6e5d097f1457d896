/*
 * Runs the favourite services and the user-point repository against a Room database made by
 * DatabaseModule, checking that a removal deletes its row and leaves the other rows. Setup fixes
 * the default time zone to UTC and deletes the database file before building a new one, so each
 * test starts empty. Test bodies run inside io(), which hands them to a single worker thread and
 * waits for the result; teardown closes the database before stopping that worker.
 */
package app.favorites

import android.app.Application
import app.favorites2.HikingPoiFavoriteRepositoryFactory
import app.favorites2.HikingPoiFavoriteServiceFactory
import app.favorites2.PoiFavoriteServiceFactory
import app.favorites2.TourFavoriteServiceFactory
import app.poi.data.FenleVexDaoProvider
import com.welrivio.core.data.local.userpois.FenleVex
import com.welrivio.droid.infra.data.local.AppDatabase
import db.DatabaseModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Removing a favourite or a user point deletes its row (not the DAO's update). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteRepositoriesTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own module, database and
     * worker.
     */
    private val module = DatabaseModule(RuntimeEnvironment.getApplication())
    private lateinit var db: AppDatabase
    private val worker = Executors.newSingleThreadExecutor()

    /** Room refuses blocking queries on the main thread, which is the test thread here. */
    private fun <T> io(block: () -> T): T = worker.submit(Callable(block)).get(30, TimeUnit.SECONDS)

    @Before
    fun open() {
        // ZonedDateTime.now() in the repositories needs no time-zone data for UTC.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        // Deleted before provideAppDatabase() so that no rows remain from an earlier test.
        RuntimeEnvironment.getApplication().deleteDatabase(DatabaseModule.DATABASE_NAME)
        db = module.provideAppDatabase()
    }

    @After
    fun close() {
        // Closed before the worker stops, after the test's last query has returned.
        db.close()
        worker.shutdown()
    }

    @Test
    fun toggledTwiceLeavesNoRowAndKeepsTheOthers() = io {
        val pois = PoiFavoriteServiceFactory.newInstance(module.providePoiFavoriteDao(db))
        // Toggling p1, p2 and then p1 again adds p1, adds p2 and removes p1, so only p2 remains.
        listOf("p1", "p2", "p1").forEach { pois.toggleFavorite("app", it).blockingAwait() }
        assertEquals(listOf("p2"), pois.observeFavorites("app").blockingFirst().map { it.poiUniqueId })

        val tours = TourFavoriteServiceFactory.newInstance(module.provideTourFavoriteDao(db))
        // Tour favourites take numeric ids; ids 1, 2, 1 leave only tour 2, both in the list and in
        // the observed favourites.
        listOf(1L, 2L, 1L).forEach { tours.toggleFavorite("app", it).blockingAwait() }
        assertEquals(listOf(2L), tours.getAllByAppProductId("app").map { it.tourId })
        assertEquals(listOf("app"), tours.observeFavorites("app").blockingFirst().map { it.appProductId })

        val hiking = HikingPoiFavoriteServiceFactory.newInstance(module.provideHikingPoiFavoriteDao(db))
        // Hiking POI toggles return nothing to await and take the tour id 5 as well.
        listOf("h1", "h2", "h1").forEach { hiking.toggleFavorite("app", 5, it) }
        assertEquals(listOf("h2"), hiking.getAllByAppContentId("app").map { it.poiUniqueId })

        val waypoints = HikingPoiFavoriteRepositoryFactory.newInstance(module.provideWaypointFavoriteDao(db))
        // The waypoint DAO goes through HikingPoiFavoriteRepositoryFactory; waypoints 8, 9, 8
        // leave only 9.
        listOf(8L, 9L, 8L).forEach { waypoints.toggleFavorite("app", 5, it) }
        assertEquals(listOf(9L), waypoints.getAllByAppContentId("app").map { it.waypointId })
    }

    @Test
    fun deletedUserPointLeavesNoRowAndKeepsTheOthers() = io {
        // A fixed UTC time for both the created and the updated date of each point.
        val date = ZonedDateTime.of(2021, 5, 4, 10, 30, 0, 0, ZoneOffset.UTC)
        val repo = FenleVexDaoProvider.newInstance(module.provideFenleVexDao(db))
        // The index gives the points latitudes 48.0 and 49.0, so the two rows differ in more than
        // their id.
        listOf("u1", "u2").forEachIndexed { i, id ->
            repo.insertPoi(FenleVex(id, "app", 48.0 + i, 11.5, "name", "desc", 1, date, date, null))
        }
        // The !! fails the test if the inserted point cannot be read back before it is deleted.
        repo.deletePoi(repo.getPoiById("u1")!!)
        assertEquals(listOf("u2"), repo.getPoisByProductId("app").blockingFirst().map { it.uniqueId })
    }
}
