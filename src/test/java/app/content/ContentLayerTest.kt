/*
 * Exercises two parts of the content layer on the JVM. In the first test, SQLite files written
 * into the product's content folder are read back through the POI and ebook database classes. In
 * the second, a DownloadManager fed through its start bus fetches a file from a local HttpServer,
 * writes it to disk and reports progress and completion on its buses. Both tests use one locator,
 * so their files land in the same baseDir.
 */
package app.content

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.database.CaptionDao
import app.database.PoiDatabase
import app.download.DownloadManager
import app.download.DownloadRequest
import app.download.events.DownloadEventBus
import app.download.events.DownloadEventPublisher
import app.download.events.DownloadProgressBus
import app.download.events.DownloadStartBus
import app.download2.PackageDownloader
import app.ebook.chapters.EbookDatabase
import app.ebook.chapters.EditionDataSource
import app.scheduling.SchedulerFacade
import com.sun.net.httpserver.HttpServer
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.core.network.download.DownloadPackage
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.infra.ContentFileLocator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.InetSocketAddress
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Robolectric supplies a plain Application, so SQLiteDatabase and ContentStorage work without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentLayerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val product = UserProductDto(7, "app", "978-3", 2024, 1, 1, "Title", "city", BookType.MMCity,
        0.0, 1.0, 0.0, 1.0, "", ProductType.APP, Date(), false)

    /**
     * Its baseDir is where the sqlite helper writes its files and where the download is written.
     */
    private val locator = ContentFileLocator(product, ContentStorage(app, AssetFileHelper(app)))

    /**
     * Creates or opens the named file in baseDir, runs each statement in order and then closes it,
     * so the classes under test open the file afresh.
     */
    private fun sqlite(name: String, vararg sql: String) =
        SQLiteDatabase.openOrCreateDatabase(File(locator.baseDir, name), null).apply { sql.forEach(::execSQL); close() }

    @Test
    fun poiAndEbookDatabasesReadTheirOwnProductFiles() {
        // The second caption has UseInToc 0, and the assertion below expects only the caption with
        // UseInToc 1 to come back.
        sqlite("pois.sqlite", "CREATE TABLE Caption (Id INTEGER, ChapterOpsId TEXT, Text TEXT, UseInToc INTEGER, OpsId TEXT, Level INTEGER)",
            "INSERT INTO Caption VALUES (1, 'c1', 'Old town', 1, 'o1', 1), (2, 'c1', 'Hidden', 0, 'o2', 2)")
        sqlite("ebook.sqlite", "CREATE TABLE Edition (Id INTEGER, EditionGuid TEXT, Year INTEGER, Language TEXT, Name TEXT, StyleSheet TEXT)",
            "INSERT INTO Edition VALUES (3, 'g', 2024, 'de', 'City guide', 'css')")

        assertEquals(listOf("Old town"), CaptionDao(PoiDatabase(locator)).getAllCaptions().map { it.text })
        assertEquals("City guide", EditionDataSource(EbookDatabase(locator)).edition.name)
    }

    @Test
    fun startedDownloadIsWrittenAndReachesTheBuses() {
        // 25000 bytes whose values repeat every 256 because toByte wraps, so index 200 holds -56;
        // a misplaced chunk would therefore change the content.
        val body = ByteArray(25_000) { it.toByte() }
        // Port 0 lets the system pick a free port, which is read back from server.address to build
        // the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Sends the body length as the response length before writing all the bytes.
            createContext("/pois.sqlite") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { o -> o.write(body) } }
            start()
        }
        try {
            val progressBus = DownloadProgressBus()
            val downloader = PackageDownloader().apply { okHttpClient = OkHttpClient(); downloadProgressMessageBus = progressBus }
            // Trampoline schedulers run io and main work on the current thread instead of a
            // background pool.
            val manager = DownloadManager(object : SchedulerFacade {
                override val ioScheduler = Schedulers.trampoline()
                override val mainScheduler = Schedulers.trampoline()
            }).apply {
                downloadStartMessageBus = DownloadStartBus(); downloadDoneMessageBus = DownloadEventBus()
                downloadFailedMessageBus = DownloadEventPublisher(); this.downloader = downloader
            }
            // The test observers are attached before subscribe and publish, so no message is
            // missed.
            val progress = progressBus.progressMessages().test()
            val done = manager.downloadDoneMessageBus.messages().test()
            manager.subscribe(CompositeDisposable())

            val destination = File(locator.baseDir, "pois.sqlite")
            val request = DownloadRequest("http://127.0.0.1:${server.address.port}/pois.sqlite", body.size, destination)
            manager.downloadStartMessageBus.publish(DownloadPackage(product.userProductId, listOf(request)))

            // Waits up to 10000 ms for one done message and then requires exactly one.
            done.awaitCount(1, {}, 10_000).assertValueCount(1)
            assertEquals(body.toList(), destination.readBytes().toList())
            // The last progress message is expected to report the full 25000 bytes for the single
            // file.
            assertEquals(body.size, progress.values().last().downloadPackage.files[0].state)
            assertEquals(emptyList<DownloadPackage>(), manager.downloadsView)
        } finally {
            // stop(0) shuts the server down without a grace period, whether the assertions passed
            // or not.
            server.stop(0)
        }
    }
}
