/*
 * Checks that the sample packages hang together once they are copied into a product's content
 * folder and read through the app's own DAOs, repositories and ebook sources. For each book
 * package, every anchor named by POIs, captions, indexes, tour waypoints and special chapters must
 * appear in the chapter HTML. Every href must resolve as a DeepLink to something the package
 * holds, and the test also checks images and search rows. The GPX test imports a track file
 * through GpxContentSource and reads the resulting tours back from a new PoiDatabase.
 */
package app.content

import android.app.Application
import android.net.Uri
import app.database.CaptionDao
import app.database.ChapterImageDao
import app.database.IndexDao
import app.database.PoiChapterDao
import app.database.PoiDatabase
import app.database.PoiRepository
import app.database.SearchObjectRepository
import app.database.TourRepository
import app.ebook.DeepLink
import app.ebook.chapters.ChapterDataSource
import app.ebook.chapters.ChapterImageDataSource
import app.ebook.chapters.EbookDatabase
import app.ebook.chapters.EditionDataSource
import app.ebook.chapters.SpecialChapterRepository
import app.tour.files.GpxContentSource
import app.tour.gpx.TourGpxImporter
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.infra.ContentFileLocator
import com.welrivio.droid.infra.data.remote.gpx.GpxFileParserImpl
import gpx.GpxExporter
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The sample content packages the backend stand-in serves (src/test/resources/content, made by
 * build/make-content.py), placed where a download leaves them and read through the app's own sources.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentPackagesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val storage = ContentStorage(app, AssetFileHelper(app))
    /**
     * The content resource must be a directory on disk; toURI with File fails for a resource
     * inside a jar, and !! fails if the resource is absent.
     */
    private val content = File(javaClass.getResource("/content")!!.toURI())

    /**
     * appId fills several fields, and install uses product.appContentId to find the package
     * folder; only the type differs between the two tests.
     */
    private fun product(appId: String, type: ProductType) = UserProductDto(1, appId, "", 2024, 0, 0, appId, appId,
        BookType.MMCity, 0.0, 1.0, 0.0, 1.0, "", type, Date(), false)

    /** Copies the package's [files] into the product's content folder. */
    private fun install(product: UserProductDto, vararg files: String): ContentFileLocator {
        // overwrite = true replaces a file left by an earlier run, which copyTo would otherwise
        // refuse with an exception.
        files.forEach {
            File(content, "${product.appContentId}/files/$it").copyTo(storage.getContentFile(product.contentFolder, it), overwrite = true)
        }
        return ContentFileLocator(product, storage)
    }

    @Test
    fun bookPackagesJoinTheirEbookToTheirPoisAndTours() {
        // The appId is the assertion message throughout, so a failure names its package.
        for (appId in listOf("city_berlin", "travel_sicily", "hike_alps")) {
            val locator = install(product(appId, ProductType.APP), "pois.sqlite", "ebook.sqlite")
            val pois = PoiDatabase(locator)
            val ebook = EbookDatabase(locator)
            val poiList = PoiRepository(pois).getPois()
            val tours = TourRepository(pois).tours
            // Chapter HTML keyed by opsId; getValue below throws if an anchor names a chapter that
            // is not in the book.
            val html = ChapterDataSource(ebook).chapters.associate { it.opsId to it.html }
            assertTrue(appId, poiList.size >= 2 && poiList.all { it.categories.isNotEmpty() })
            assertTrue(appId, tours.size >= 2 && tours.all { it.waypoints.isNotEmpty() && it.trackpoints.isNotEmpty() })
            assertTrue(appId, EditionDataSource(ebook).edition.name.isNotEmpty())

            // Every anchor that pois.sqlite and the special chapters point at stands in its chapter.
            val specials = SpecialChapterRepository(ebook).run { getLinksForBook(null) + getLinksForEdition(null) + getLinksForChapter(null) }
            // Waypoint anchors are paired with their tour's chapterOpsId, because the anchor is
            // looked for in that tour's chapter.
            val anchors = CaptionDao(pois).captions.map { it.chapterOpsId to it.opsId } +
                PoiChapterDao(pois).getAllChapters().map { it.chapterOpsId to it.htmlAnchor } +
                IndexDao(pois).indexes.map { it.chapterOpsId to it.htmlAnchor } +
                tours.flatMap { tour -> tour.waypoints.map { tour.chapterOpsId to it.htmlAnchor } } +
                specials.map { it.chapterOpsId to it.htmlAnchor }
            assertTrue(appId, specials.size >= 3)
            // Looks for the literal attribute with double quotes, so an id written with single
            // quotes would not count.
            anchors.forEach { (chapter, anchor) -> assertTrue("$appId #$anchor", html.getValue(chapter).contains("id=\"$anchor\"")) }

            // Every link of the chapters is a deep link to something the package holds.
            val links = html.values.flatMap { Regex("href=\"([^\"]+)\"").findAll(it).map { m -> m.groupValues[1].replace("&amp;", "&") } }
            // Each &amp; is turned back into &, so a link such as tourid=1&amp;waypointnr=2 parses
            // with both parameters.
            assertTrue(appId, links.size >= 3)
            // Each link kind is checked against its own source, and any other kind counts as not
            // found; for a WaypointLink, first throws instead of failing the assertion if the tour
            // is missing.
            links.forEach { link ->
                val found = when (val target = DeepLink.parse(Uri.parse(link))) {
                    is DeepLink.PoiLink -> poiList.any { it.uniqueId == target.poiUniqueId }
                    is DeepLink.TourLink -> tours.any { it.id == target.tourId }
                    is DeepLink.WaypointLink -> tours.first { it.id == target.tourId }.waypoints.any { it.number == target.waypointNr }
                    is DeepLink.TargetLink -> html.values.any { it.contains("id=\"${target.targetId}\"") }
                    else -> false
                }
                assertTrue("$appId $link", found)
            }

            // Chapter images are JPEGs the chapters show; tour images are files the product serves.
            val images = ChapterImageDataSource(ebook)
            images.images.forEach {
                assertTrue(appId, html.values.any { h -> h.contains("images/${it.filename}") })
                // Folds the first two bytes big-endian, with and 0xFF removing the byte's sign:
                // bytes FF and D8 give 255 * 256 + 216 = 65496 = 0xFFD8.
                assertEquals(0xFFD8, images.getImageBytes(it.id).take(2).fold(0) { a, b -> a * 256 + (b.toInt() and 0xFF) })
            }
            // Only images with a tourId count as tour images, and their files are looked up in the
            // package's images folder, not in the installed content.
            val tourImages = ChapterImageDao(pois).chapterImages.filter { it.tourId != null }
            assertTrue(appId, tourImages.isNotEmpty() && tourImages.all { File(content, "$appId/images/${it.filename}").isFile })

            // Each search object's mapped rows exist.
            val found = SearchObjectRepository(pois).search("", "", "", "", "", "")
            // With every search term empty, at least three rows are expected.
            assertTrue(appId, found.size >= 3)
            // A count of 0 means the row maps to nothing of that kind, so only nonzero counts must
            // point at an existing tour, POI, caption or index.
            found.forEach {
                assertTrue(appId, it.tourCount == 0 || tours.any { t -> t.id == it.tourId })
                assertTrue(appId, it.poiNameCount == 0 || poiList.any { p -> p.id == it.poiNamePoiId })
                assertTrue(appId, it.captionTextCount == 0 || CaptionDao(pois).captions.any { c -> c.id == it.captionTextCaptionId })
                assertTrue(appId, it.indexCount == 0 || IndexDao(pois).indexes.any { i -> i.id == it.indexId })
            }
            pois.close()
        }
    }

    @Test
    fun gpxPackageImportsAsToursWithTheirPoints() {
        val product = product("gpx_9783000001011", ProductType.GPX)
        // Only 00.gpx is installed for this product.
        val locator = install(product, "00.gpx")
        // A third track, still without a segment.
        storage.getContentFile(product.contentFolder, "00.gpx").let { it.writeText(it.readText().replace("</gpx>", "<trk><name>03 Zugspitze</name></trk></gpx>")) }
        // After the edit the file holds an extra track with a name but no segment, and the
        // expectations below give that track no waypoints and no trackpoints.
        val pois = PoiDatabase(locator)
        // The importer writes through the same pois instance that TourRepository here reads.
        val exporter = GpxExporter(GpxFileParserImpl(), TourGpxImporter(TourRepository(pois), pois))
        // blockingAwait runs the import to the end on this thread and rethrows any error it
        // raises.
        GpxContentSource(storage, locator, product, exporter).open("00.gpx").blockingAwait()

        // A second PoiDatabase reads back what the import stored in the file.
        val imported = PoiDatabase(locator)
        val tours = TourRepository(imported).tours
        imported.close()
        // Three tours in order: the first two each have 2 waypoints and 3 trackpoints, and the
        // added track has none.
        assertEquals(listOf("Tour 1" to 2, "Tour 2" to 2, "Tour 3" to 0), tours.map { it.title to it.waypoints.size })
        assertEquals(listOf(3, 3, 0), tours.map { it.trackpoints.size })
    }
}
