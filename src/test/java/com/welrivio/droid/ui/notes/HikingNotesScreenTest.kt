/*
 * Checks a hiking product's notes screen against notes written straight into the app's database.
 * Each test opens the notes screen from the home, takes the DatabaseModule from the application
 * component, builds a NoteChangeUseCase over its note DAO, and runs it on a second thread that is
 * joined before the screen is read. Tabs are then switched through the ViewPager and rows are
 * tapped. Each test checks where navigation ends: the premium dialog for ebook notes and for the
 * paid tour, and the tour's detail map for the free one.
 */
package com.welrivio.droid.ui.notes

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.core.EventBusImpl
import app.mapview.MapFragment
import app.note.NoteRepository
import app.notes.EbookNotePayload
import app.notes.NoteChangeUseCase
import app.notes.UpdateWaypointNotePayload
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Waypoint
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer
import com.welrivio.droid.ui.map.layers.hikingtourdetail.TourPointPanel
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

/** Home of a hiking book -> my destinations -> notes: the ebook notes grouped by tour, the waypoint tab's own empty text, a waypoint note's tour map. */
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
        // The write runs off the test thread, and join() holds the test until it ends, so the note
        // exists before the tabs load it.
        Thread { save.run(NoteChangeUseCase.Param(EbookNotePayload("note-1", "alp-c1", "the gorge path", "", "Start early"))) }.apply { start(); join() }

        val pager = notes.requireView().findViewById<ViewPager>(R.id.pager)
        // Under ViewPager's default offscreen limit of one, showing page 3 also keeps its
        // neighbour, page 2, built; the next assertion reads that page.
        pager.currentItem = 3
        app.settle()
        assertEquals("No notes on waypoints yet.", app.page(pager, 2).requireView().findViewById<TextView>(R.id.textEmpty).text)
        val rows = app.tabRows(pager, 3)
        // Each row is either a tour header or a note, so the elvis reads whichever view the row
        // has: the header "Tour 1", then its note.
        assertEquals(listOf("Tour 1", "Start early"), rows.map { (it.findViewById<TextView>(R.id.headerTitle) ?: it.findViewById(R.id.note)).text.toString() })

        // Without a subscription an ebook note opens the premium dialog.
        rows[1].performClick()
        app.settle()
        assertEquals(1, app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().size)
    }

    @Test
    fun aWaypointNoteOpensItsToursMapAtTheWaypointUnlessThePaidTourNeedsASubscription() {
        val notes = app.start().openFromHome(2, "Bavarian Alps", R.id.buttonNotes) as HikingNotesFragment
        val database = ((notes.requireActivity().application as WelriVioApp).applicationComponent.field("databaseModule") as DatabaseModule)
        val save = NoteChangeUseCase(NoteRepository(database.provideNoteDao(database.provideAppDatabase())), EventBusImpl(), notes.viewModel.userProductDto)
        // Only the id and the chapter string vary. The id is also passed as the Int field, and the
        // rest is empty or null.
        fun tour(id: Long, chapter: String) = Tour(id, chapter, "", id.toInt(), null, null, null, null, null, null, null, null, null, null)
        Thread {
            save.run(NoteChangeUseCase.Param(UpdateWaypointNotePayload(tour(1, "alp-c1"), Waypoint(2, 1, 2, 47.468, 11.119, "alp-wp-1-2", 800f, null), "Pay at the gate")))
            save.run(NoteChangeUseCase.Param(UpdateWaypointNotePayload(tour(3, "alp-c3"), Waypoint(6, 3, 2, 47.438, 11.02, "alp-wp-3-2", 1381f, null), "Book a bed")))
        }.apply { start(); join() }
        /** Taps the waypoint note [note]; returns the name the tour's map shows, or null without a map. */
        fun open(note: String): String? {
            // The pager is looked up on the current screen at each call, because after
            // popBackStack the notes screen may have a new view.
            val pager = app.screen().requireView().findViewById<ViewPager>(R.id.pager)
            pager.currentItem = 2
            app.settle()
            app.tabRows(pager, 2).first { it.findViewById<TextView>(R.id.note)?.text == note }.performClick()
            app.settle()
            // Every step is a safe cast or a safe call, so landing anywhere but a tour detail map
            // yields null instead of failing.
            val map = (app.screen() as? HikingTourDetailContainer)?.childFragmentManager?.findFragmentById(R.id.container) as? MapFragment
            return (map?.view as? ViewGroup)?.descendants?.filterIsInstance<TourPointPanel>()?.firstOrNull()?.findViewById<TextView>(R.id.pointName)?.text?.toString()
        }

        // Unpaid, the free tour's waypoint note opens its map at that waypoint; the paid tour's the premium offer.
        assertEquals("Gorge entrance; a fee is charged.", open("Pay at the gate"))
        val nav = (app.host() as NavHostFragment).navController
        // Leaves the first tour map for the notes screen, so the second note is tapped from there.
        nav.popBackStack()
        app.settle()
        assertEquals(null, open("Book a bed"))
        assertEquals(R.id.premiumSubscriptionFragment, nav.currentDestination!!.id)
    }
}
