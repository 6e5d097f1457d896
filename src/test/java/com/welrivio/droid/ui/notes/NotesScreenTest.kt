/*
 * Opens Berlin's notes screen, stores one POI note and one ebook note through NoteChangeUseCase on
 * a joined second thread, then checks each of the three tabs and where their notes lead. Tab 0
 * pairs the place's name with its note, tab 1 shows the tours' empty text, and tab 2 shows the
 * ebook note, which leads to the premium dialog. That dialog is popped before the place note is
 * tapped, and the place note must open the map.
 */
package com.welrivio.droid.ui.notes

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.core.EventBusImpl
import app.mapview.MapFragment
import app.note.NoteRepository
import app.notes.EbookNotePayload
import app.notes.NoteChangeUseCase
import app.notes.UpdatePoiNotePayload
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import db.DatabaseModule
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.field
import start.openFromHome

/** Home -> my destinations -> notes: the notes on places, tours and the ebook under their tabs; a tap opens the note's place. */
@RunWith(RobolectricTestRunner::class)
class NotesScreenTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() = app.stop()

    @Test
    fun notesListUnderTheirTabsAndOpenTheirPlace() {
        val notes = app.start().openFromHome(0, "Berlin", R.id.buttonNotes) as NotesFragment

        // Notes saved as the map's note dialog and the reader save them, into the app's database.
        val database = ((notes.requireActivity().application as WelriVioApp).applicationComponent.field("databaseModule") as DatabaseModule)
        val save = NoteChangeUseCase(NoteRepository(database.provideNoteDao(database.provideAppDatabase())), EventBusImpl(), notes.viewModel.userProductDto)
        // The POI carries the gate's name and coordinates, so the place tab shows this name beside
        // its note.
        val gate = Poi(1, "ber-poi-1", "Brandenburg Gate", 52.5163, 13.3777, "Pariser Platz", null, "Berlin", "10117",
            "Germany", 16, 34, null, null, null, null, "Sights", "sights", true)
        // join() keeps the test waiting until both notes are stored, before the tabs are read.
        Thread {
            save.run(NoteChangeUseCase.Param(UpdatePoiNotePayload(gate, "Climb at dawn")))
            save.run(NoteChangeUseCase.Param(EbookNotePayload("note-1", "ber-c1", "the gate", "", "Read before the visit")))
        }.apply { start(); join() }

        val pager = notes.requireView().findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 2
        app.settle()
        // Comparing name and note as a pair checks that each row joins the place with its own
        // note.
        assertEquals(listOf("Brandenburg Gate" to "Climb at dawn"), app.tabRows(pager, 0).map { it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.note).text.toString() })
        assertEquals("No notes on tours yet.", app.page(pager, 1).requireView().findViewById<TextView>(R.id.textEmpty).text)
        assertEquals(listOf("Read before the visit"), app.tabRows(pager, 2).map { it.findViewById<TextView>(R.id.note).text.toString() })

        // Without a subscription the ebook note opens the premium dialog.
        app.tabRows(pager, 2)[0].performClick()
        app.settle()
        assertEquals(1, app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().size)
        (app.host() as NavHostFragment).navController.popBackStack()
        app.settle()

        app.tabRows(pager, 0)[0].performClick()
        app.settle()
        assertTrue(app.screen() is MapFragment)
    }
}
