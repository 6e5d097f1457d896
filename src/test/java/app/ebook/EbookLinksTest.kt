package app.ebook

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.content.ContentStorage
import app.core.Either
import app.database.CaptionDao
import app.database.IndexDao
import app.database.PoiChapterDao
import app.database.PoiDatabase
import app.database.PoiRepository
import app.database.TourRepository
import app.ebook.chapters.ChapterDataSource
import app.ebook.chapters.EbookDatabase
import app.ebook.chapters.SpecialChapterRepository
import app.extensions.linkText
import app.extensions.tourLinkText
import app.poi.selection.PoiChapterSelectUseCase
import app.poi.source.ChapterSelector
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.infra.ContentFileLocator
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A link tapped in a chapter goes through ParseMmvUrlUseCase, built over the sample hike_alps package
 * placed where a download leaves it, to the target the reader acts on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EbookLinksTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val storage = ContentStorage(app, AssetFileHelper(app))
    private val product = UserProductDto(1, "hike_alps", "", 2024, 0, 0, "Bavarian Alps", "hike_alps",
        BookType.MMHike, 0.0, 1.0, 0.0, 1.0, "", ProductType.APP, Date(), false)
    private lateinit var chapters: ChapterDataSource

    /** Places the package's databases, lets [prepare] change pois.sqlite and [prepareEbook] ebook.sqlite, and builds the use case over them. */
    private fun links(prepareEbook: (SQLiteDatabase) -> Unit = {}, prepare: (SQLiteDatabase) -> Unit = {}): ParseMmvUrlUseCase {
        for ((file, change) in listOf("pois.sqlite" to prepare, "ebook.sqlite" to prepareEbook)) {
            val source = File(javaClass.getResource("/content/hike_alps/files/$file")!!.toURI())
            val placed = source.copyTo(storage.getContentFile(product.contentFolder, file), overwrite = true)
            SQLiteDatabase.openDatabase(placed.path, null, SQLiteDatabase.OPEN_READWRITE).use(change)
        }
        val locator = ContentFileLocator(product, storage)
        val pois = PoiDatabase(locator)
        val ebook = EbookDatabase(locator)
        chapters = ChapterDataSource(ebook)
        return ParseMmvUrlUseCase(chapters, PoiChapterDao(pois), PoiRepository(pois), SpecialChapterRepository(ebook),
            IndexDao(pois), CaptionDao(pois), PoiChapterSelectUseCase(PoiChapterDao(pois)), TourRepository(pois))
    }

    private fun ParseMmvUrlUseCase.open(url: String, mode: ChapterContent, selectedTour: ChapterSelector? = null) =
        (run(ParseMmvUrlUseCase.Param(Uri.parse(url), mode, selectedTour)) as Either.Right).r.navigationAction

    private fun chapter(opsId: String) = chapters.chapters.first { it.opsId == opsId }

    @Test
    fun eachLinkKindReachesItsTarget() {
        val links = links()
        // The whole book is open: an anchor is jumped to in it, the other kinds leave it.
        val book = ChapterContent.ContentPath("file:///content.html")
        assertEquals("alp-story-1", (links.open("http://shortlink.example/ref?targetId=alp-story-1", book) as LinkTarget.OpsLinkTarget).targetOpsId)
        assertEquals("alp-poi-1", (links.open("http://shortlink.example/poi?poiId=alp-poi-1", book) as LinkTarget.PoiTarget).poiUniqueId)
        assertEquals("alp-c2", (links.open("http://routes.example/tour?tourid=2", book) as LinkTarget.ChapterTarget).chapterOpsId)
        val waypoint = links.open("http://routes.example/waypoint?tourid=1&waypointnr=2", book) as LinkTarget.ChapterIndexTarget
        assertEquals("alp-c1" to 2, waypoint.chapterOpsId to waypoint.index)
        for (url in listOf("https://www.example.org/zugspitze", "mailto:info@example.org")) {
            assertEquals(url, (links.open(url, book) as LinkTarget.UrlTarget).url)
        }

        // A tour's chapter is open (from its detail): a POI of that tour stays in it, an anchor in
        // another tour opens that tour's detail on it.
        val hoellental = ChapterContent.ChapterHtmlSource(chapter("alp-c3"), "file:///chapter_3.html")
        val poi = links.open("http://shortlink.example/poi?poiId=alp-poi-1", hoellental, ChapterSelector.ByOpsId("alp-c3"))
            as LinkTarget.ChapterPoiTarget
        assertEquals("alp-c3" to "alp-poi-1", poi.chapterOpsId to poi.poiUniqueId)
        val story = links.open("http://shortlink.example/ref?targetId=alp-story-1", hoellental) as LinkTarget.ChapterValueTarget
        assertEquals("alp-c2" to "alp-story-1", story.chapterOpsId to story.value)
    }

    @Test
    fun aLinkOutOfTheGoodToKnowChapterNamesTheTourNumberNotItsId() {
        // Tours numbered apart from their database ids, as a guide may number them.
        val links = links { it.execSQL("UPDATE Tour SET Number = Id + 10") }
        val goodToKnow = ChapterContent.ChapterHtmlContent(chapter("alp-c2"), "file:///chapter_2.html")

        val page = links.open("http://shortlink.example/ref?targetId=alp-c3", goodToKnow) as LinkTarget.MappedTarget.MappedChapterTarget
        assertEquals("alp-c3", page.chapterOpsId)
        assertEquals("Tour 13", page.opsMapping.tourLinkText(app))

        val story = links.open("http://shortlink.example/ref?targetId=alp-story-2", goodToKnow) as LinkTarget.MappedTarget.MappedChapterTarget
        assertEquals("alp-story-2", story.targetOpsId)
        assertEquals("Tour 13", story.opsMapping.tourLinkText(app))
        assertEquals("Open the story \"The first ascent\" in tour 13?", story.opsMapping.linkText(app))

        // A chapter that is no tour's (here the Eibsee's, made so) is offered as a chapter of the book.
        val bookLinks = links(prepareEbook = { it.execSQL("UPDATE Chapter SET TourId = 0 WHERE OpsId = 'alp-c2'") })
        val hoellental = ChapterContent.ChapterHtmlContent(chapter("alp-c3"), "file:///chapter_3.html")
        val chapter = bookLinks.open("http://shortlink.example/ref?targetId=alp-c2", hoellental) as LinkTarget.MappedTarget.MappedOpsTarget
        assertEquals("Leave the tour" to "Open this chapter of the book?", chapter.opsMapping.tourLinkText(app) to chapter.opsMapping.linkText(app))
    }
}
