package com.welrivio.droid.ui.notes

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.EventBusImpl
import app.note.NoteRepository
import app.notes.EbookNotePayload
import app.notes.NoteChangeUseCase
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import db.DatabaseModule
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.field
import start.openFromHome

/** Home of a hiking book -> my destinations -> notes: the ebook notes grouped by tour, the waypoint tab's own empty text. */
@RunWith(RobolectricTestRunner::class)
class HikingNotesScreenTest {
    private val app = AppDriver("hike_alps")

    @After
    fun stop() = app.stop()

    @Test
    fun ebookNotesListByTourAndOpenThePremiumDialog() {
        val notes = app.start().openFromHome(2, "Bavarian Alps", R.id.buttonNotes) as HikingNotesFragment
        val database = ((notes.requireActivity().application as WelriVioApp).applicationComponent.field("databaseModule") as DatabaseModule)
        val save = NoteChangeUseCase(NoteRepository(database.provideNoteDao(database.provideAppDatabase())), EventBusImpl(), notes.viewModel.userProductDto)
        Thread { save.run(NoteChangeUseCase.Param(EbookNotePayload("note-1", "alp-c1", "the gorge path", "", "Start early"))) }.apply { start(); join() }

        val pager = notes.requireView().findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 3
        app.settle()
        assertEquals("No notes on waypoints yet.", app.page(pager, 2).requireView().findViewById<TextView>(R.id.textEmpty).text)
        val rows = app.tabRows(pager, 3)
        assertEquals(listOf("Tour 1", "Start early"), rows.map { (it.findViewById<TextView>(R.id.headerTitle) ?: it.findViewById(R.id.note)).text.toString() })

        // Without a subscription an ebook note opens the premium dialog.
        rows[1].performClick()
        app.settle()
        assertEquals(1, app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().size)
    }
}
