/*
 * Opens the reader's secondary screens from the Sicily home through its navigation controller,
 * after AppDriver has started the app, opened the product and installed its content. Each test
 * navigates with the arguments the reader passes, settles the app, and inspects the resulting
 * fragment or the pages of its pager. Screens that hand a choice back to the reader are checked by
 * reading the message bus that their view model holds. One test writes a bookmark and a note into
 * the database first, so the contents screen has something to list.
 */
package com.welrivio.droid.ui.ebook

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.di2.AppModule
import app.messages.EbookNavigator
import app.notes2.NoteTextMessageBus
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.core.data.local.bookmarks.Bookmark
import com.welrivio.core.data.local.notes.Note
import com.welrivio.droid.ui.ebook.image.TouchImageView
import com.welrivio.droid.ui.main.MainFragment
import db.DatabaseModule
import ebook.toc.TocFragment
import mmv.mmtravel.R
import notes.NoteType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZonedDateTime
import start.AppDriver
import start.field
import start.title

/**
 * The reader's secondary screens, opened from the Sicily home through the navigation graph with
 * the arguments the reader passes, once the product's content is downloaded and installed.
 */
@RunWith(RobolectricTestRunner::class)
class EbookScreensTest {
    private val app = AppDriver("travel_sicily")
    private lateinit var home: MainFragment

    @Before
    fun openSicily() {
        // Fixes the default zone, so dates created and shown during the test do not depend on the
        // machine's zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        home = app.start().openProduct(1, "Sicily") as MainFragment
        // Compared as a set: both databases must be installed, in any order.
        assertEquals(setOf("pois.sqlite", "ebook.sqlite"), app.prepareContent(home).toSet())
    }

    @After
    fun stop() = app.stop()

    /**
     * Navigates from the home fragment's controller, settles, and returns whatever screen is now
     * on top.
     */
    private fun open(destination: Int, vararg args: Pair<String, Any>): Fragment {
        home.findNavController().navigate(destination, bundleOf(*args))
        app.settle()
        return app.screen()
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Selecting the page first makes the pager create it, before it is fetched.
     */
    private fun tab(contents: Fragment, index: Int): Fragment {
        val pager = contents.requireView().findViewById<ViewPager>(R.id.pager).apply { currentItem = index }
        app.settle()
        return app.page(pager, index)
    }

    @Test
    fun contentsListsTheChaptersAndATapHandsBackTheChosenOne() {
        // Book id 3 lists four chapters; the third row, index 2, is "Palermo old town".
        val contents = open(R.id.contentsFragment, TocFragment.ARG_BOOK_ID to 3L)
        val toc = tab(contents, 0) as TocFragment
        val chapters = app.rows(toc.list())
        assertEquals(listOf("Welcome to Sicily", "Sights", "Palermo old town", "Up Mount Etna"), chapters.map { it.title() })

        chapters[2].performClick()
        app.settle()
        assertEquals(home, app.screen())
        // The view model's private bus is read by field name; the first message carries the ops id
        // of the tapped chapter.
        assertEquals("sic-h2", (toc.viewModel.field("ebookNavigationMessageBus") as EbookNavigator).getMessages().blockingFirst().opsId)
    }

    @Test
    fun bookmarksAndNotesTabsListWhatTheAppSaved() {
        // A separate database object, built the way the app's module builds it, so its rows end up
        // where the app reads them.
        val module = DatabaseModule(RuntimeEnvironment.getApplication())
        val db = module.provideAppDatabase()
        val appModule = AppModule(RuntimeEnvironment.getApplication())
        val product = home.viewModel.userProduct
        val now = ZonedDateTime.now()
        // Room refuses queries on the main thread, which is the test thread here.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
        appModule.provideBookmarkRepository(module.provideBookmarkDao(db))
            .saveBookmark(Bookmark(appProductId = product.appProductId, captionOpsId = "sic-h3", creationDate = now)).blockingAwait()
        appModule.provideNoteRepository(module.provideNoteDao(db)).insertNote(Note(0, product.appContentId, "note-1", "sic-c2",
            "Ballaro Market", "{}", "try the arancini", NoteType.EBOOK, "", 0, now, now))
        }.get()
        db.close()

        val contents = open(R.id.contentsFragment, TocFragment.ARG_BOOK_ID to 1L)
        val navigator = (tab(contents, 0) as TocFragment).viewModel.field("ebookNavigationMessageBus") as EbookNavigator
        // Tab 2 lists notes and tab 1 lists bookmarks.
        val notes = app.rows(tab(contents, 2).list())
        assertEquals(listOf("Ballaro Market"), notes.map { it.title() })
        assertEquals("try the arancini", notes[0].findViewById<TextView>(R.id.note).text.toString())

        val bookmarks = app.rows(tab(contents, 1).list())
        // The bookmark stores only the ops id "sic-h3"; the row shows that chapter's title, and
        // tapping it sends the same id to the reader.
        assertEquals(listOf("Up Mount Etna"), bookmarks.map { it.title() })
        bookmarks[0].performClick()
        app.settle()
        assertEquals(home, app.screen())
        assertEquals("sic-h3", navigator.getMessages().blockingFirst().opsId)
    }

    @Test
    fun noteDialogHandsItsTextOnToTheReader() {
        // The reader passes these argument keys: the selected text, the current note text and the
        // note's unique id.
        val dialog = open(R.id.ebookNoteFragment, "SELECTED_TEXT" to "Ballaro Market", "NOTE_TEXT" to "old text",
            "NOTE_UNIQUE_ID" to "note-1")
        val view = dialog.requireView()
        assertEquals("Ballaro Market", view.findViewById<TextView>(R.id.ebookSelectedText).text.toString())
        val input = view.findViewById<TextInputLayout>(R.id.noteText).editText!!
        assertEquals("old text", input.text.toString())

        input.setText("try the arancini")
        // The save action on the toolbar closes the dialog and hands the edited text and the note
        // id to the bus.
        view.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        app.settle()
        assertEquals(home, app.screen())
        val message = ((dialog as com.welrivio.droid.ui.ebook.note.EbookNoteFragment).viewModel
            .field("noteTextMessageBus") as NoteTextMessageBus).messages.blockingFirst()
        assertEquals(listOf("try the arancini", "note-1"), listOf(message.text, message.uniqueId))
    }

    @Test
    fun imageScreenShowsTheChapterImageFittedWithItsDescription() {
        val view = open(R.id.imageViewFragment, "IMAGE_PATH" to "images/sic-theatre.jpg").requireView()
        assertEquals("Teatro Antico", view.findViewById<TextView>(R.id.image_description).text.toString())
        val image = view.findViewById<TouchImageView>(R.id.image)
        val drawable = image.drawable
        assertNotNull(drawable)
        // The image is fitted into the view once it arrives after the view's first measure.
        val scale = minOf(image.width / drawable.intrinsicWidth.toFloat(), image.height / drawable.intrinsicHeight.toFloat())
        val values = FloatArray(9).also { image.imageMatrix.getValues(it) }
        // Index 0 of the matrix values is the x scale.
        assertEquals(scale, values[0], 0.001f)
    }
}
