package app.notes

import android.app.Application
import app.core.EventBusImpl
import app.mapping.fromNote
import app.mapping.serialize
import app.note.NoteRepository
import com.welrivio.core.application.ebook.HighlightPayload
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import db.DatabaseModule
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** NoteChangeUseCase over the user database, as the reader's view model runs it for an ebook note. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EbookNoteChangeTest {

    @Test
    fun aNoteIsSavedWithItsHighlightAndABlankNoteDeletesIt() {
        // ThreeTen's time-zone data comes with the app's start; UTC needs none.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase(DatabaseModule.DATABASE_NAME)
        val module = DatabaseModule(app)
        val notes = NoteRepository(module.provideNoteDao(module.provideAppDatabase()))
        val product = UserProductDto(1, "hike_alps", "", 2024, 0, 0, "Bavarian Alps", "hike_alps",
            BookType.MMHike, 0.0, 1.0, 0.0, 1.0, "", ProductType.APP, Date(), false)
        val useCase = NoteChangeUseCase(notes, EventBusImpl(), product)
        val highlight = HighlightPayload("note-1", 5, 12, isNote = true)
        // Room refuses blocking queries on the main thread; the use-case runner works on io.
        val worker = Executors.newSingleThreadExecutor()
        fun save(text: String) = worker.submit {
            useCase.run(NoteChangeUseCase.Param(EbookNotePayload("note-1", "alp-c1", "the gorge path", highlight.serialize(), text)))
        }.get(30, TimeUnit.SECONDS)
        fun stored() = worker.submit<Note?> {
            notes.createNote("hike_alps", "note-1", NoteType.EBOOK)
        }.get(30, TimeUnit.SECONDS)

        save("Start early")
        assertEquals(listOf("Start early", "the gorge path", "alp-c1"), stored()!!.run { listOf(noteText, text, chapterOpsId) })
        // Reopened, the note's highlight comes back as a note at its place.
        assertEquals(highlight, stored()!!.fromNote())

        save("Start before eight")
        assertEquals("Start before eight" to 1, stored()!!.run { noteText to lamportStamp })

        save("  ")
        assertNull(stored())
        worker.shutdown()
    }
}
