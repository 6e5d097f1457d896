/*
 * Drives the Berlin city-tours map and a GPX track product through the user interface under
 * Robolectric, and checks what the maps draw and where taps lead. Each test starts the shared
 * AppDriver, reaches a map from the home or the catalogue, and calls app.settle() after every
 * click, tap or menu action before it reads the result. Small MapFragment extensions gather the
 * graphics of all overlays, find the first view of a type, tap a graphic and fire a toolbar item.
 */
package com.welrivio.droid.ui.map.layers.tours

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.view.descendants
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.mapview.MapFragment
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.Polyline
import com.esri.arcgisruntime.mapping.view.Graphic
import com.google.android.material.textfield.TextInputEditText
import com.welrivio.droid.ui.map.layers.gpxtours.GpxToursGraphicalLayer
import com.welrivio.droid.ui.map.notes.CreateNotesFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.openFromHome
import start.title

/** The city tours map, a tour's detail map, a tour's note and a GPX track set, reached as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class ToursMapTest {
    /**
     * Two content names are passed so that one driver serves both the city tests and the GPX test.
     */
    private val app = AppDriver("city_berlin", "gpx_9783000001011")

    @After
    fun stop() = app.stop()

    /**
     * Rebuilt on each call from every overlay, so it shows the map as it is now and finds a
     * graphic whichever overlay its layer uses.
     */
    private fun MapFragment.graphics(): List<Graphic> = requireMapView().graphicsOverlays.flatMap { it.graphics }

    /**
     * Returns the first descendant of type T in tree order. It throws if there is none, and the
     * cast throws if the root view is not a ViewGroup.
     */
    private inline fun <reified T : View> MapFragment.find(): T = (requireView() as ViewGroup).descendants.filterIsInstance<T>().first()

    /**
     * A tap is reproduced by the fragment's added-then-removed notification pair for the graphic.
     * The first test relies on this to open that tour's TourPanel.
     */
    private fun MapFragment.tap(graphic: Graphic) {
        notifyGraphicAdded(graphic)
        notifyGraphicRemoved(graphic)
        app.settle()
    }

    private fun MapFragment.menu(id: Int) {
        find<Toolbar>().menu.performIdentifierAction(id, 0)
        app.settle()
    }

    private fun openToursMap() = app.start().openFromHome(0, "Berlin", R.id.buttonTours) as MapFragment

    @Test
    fun cityToursShowTheirTracksAndATourStartOpensItsDetailMap() {
        val map = openToursMap()
        // Each tour is drawn with its track and its number.
        val tracks = map.graphics().filter { it.geometry is Polyline }
        // TOUR_ID values are Longs, so the expected set holds 1L and 2L; Ints would not compare
        // equal.
        assertEquals(setOf(1L, 2L), tracks.map { it.attributes["TOUR_ID"] }.toSet())

        map.tap(map.graphics().first { it.geometry is Point && it.attributes["TOUR_ID"] == 2L })
        val panel = map.find<TourPanel>()
        assertEquals("Kreuzberg by the canal", panel.mapTour?.tour?.title)

        panel.findViewById<Button>(R.id.startTourButton).performClick()
        app.settle()
        val detail = app.screen() as MapFragment
        assertEquals(R.id.mapTourDetailFragment, detail.findNavController().currentDestination?.id)
        val track = detail.graphics().single { it.geometry is Polyline }.geometry as Polyline
        // Equal western extent edges, within 1e-9, show that the detail map draws tour 2's own
        // track and not tour 1's.
        assertEquals(tracks.first { it.attributes["TOUR_ID"] == 2L }.geometry.extent.xMin, track.extent.xMin, 1e-9)

        // Without a subscription the ebook button leads to the premium dialog.
        detail.requireView().findViewById<View>(R.id.ebook_fab).performClick()
        app.settle()
        assertEquals(R.id.premiumSubscriptionFragment, detail.findNavController().currentDestination?.id)
    }

    @Test
    fun aTourNoteIsSavedShownAgainAndCleared() {
        // A var, because saving and deleting return to a map screen that is read again, and
        // openNote must use that current map's toolbar.
        var map = openToursMap()
        // The tours button opens the list panel, whose row selects its tour.
        map.find<ToursGraphicalLayer>().findViewById<Button>(R.id.toursButton).performClick()
        app.rows(map.find<TourListPanel>().findViewById(R.id.recyclerView)).first { it.title() == "From the Gate to Museum Island (2.5km)" }.performClick()
        app.settle()

        // Reads map when called, not when defined, so it follows each reassignment. The cast fails
        // if the menu item does not open the note editor.
        fun openNote(): View {
            map.menu(R.id.tour_notes)
            return (app.screen() as CreateNotesFragment).requireView()
        }
        var note = openNote()
        note.findViewById<TextInputEditText>(R.id.noteTextField).setText("Start early")
        note.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        app.settle()

        map = app.screen() as MapFragment
        note = openNote()
        assertEquals("Start early", note.findViewById<TextInputEditText>(R.id.noteTextField).text.toString())
        note.findViewById<View>(R.id.button_delete).performClick()
        app.settle()

        map = app.screen() as MapFragment
        note = openNote()
        assertEquals("", note.findViewById<TextInputEditText>(R.id.noteTextField).text.toString())
        assertEquals(View.GONE, note.findViewById<View>(R.id.button_delete).visibility)
    }

    @Test
    fun aGpxTrackSetShowsItsToursAndThePickerSelectsOne() {
        app.start()
        val map = app.openProduct(3, "Bavarian Alps GPX tracks") as MapFragment
        app.settle()
        // Graphics without a TOUR_TYPE are skipped, so this requires every tagged graphic to be of
        // type GPX.
        assertEquals(setOf("GPX"), map.graphics().mapNotNull { it.attributes["TOUR_TYPE"] }.toSet())
        assertEquals(2, map.graphics().filter { it.geometry is Polyline }.map { it.attributes["TOUR_ID"] }.toSet().size)

        val layer = map.find<GpxToursGraphicalLayer>()
        layer.findViewById<Button>(R.id.toursButton).performClick()
        app.settle()
        // The picker is found by its fragment tag "dialog" on the activity's manager; the !! fails
        // the test if it is not showing.
        val picker = app.activity.supportFragmentManager.findFragmentByTag("dialog")!!.requireView()
        app.rows(picker.findViewById<RecyclerView>(R.id.list)).first { it.title() == "Tour 2" }.performClick()
        app.settle()
        assertEquals("Tour 2", layer.findViewById<Button>(R.id.toursButton).text.toString())
        assertEquals("Tour 2", layer.toursLayerViewModel.selectedTour.value?.tour?.title)
    }
}
