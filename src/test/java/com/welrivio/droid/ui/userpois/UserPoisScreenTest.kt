/*
 * Opens the user places list from the home of the Berlin sample product, checks its empty text,
 * saves one place through SaveFenleVexUseCase and checks that the new row shows the note and a
 * date and that tapping the row opens the map.
 */
package com.welrivio.droid.ui.userpois

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.EventBus
import app.extensions.contentComponent
import app.mapview.MapFragment
import app.poi.SaveFenleVexUseCase
import app.poi.store.PoiRepository
import com.welrivio.core.application.products.UserProductDto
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

/** Home -> my destinations -> user places: the product's places with their note, a tap opens the map. */
@RunWith(RobolectricTestRunner::class)
class UserPoisScreenTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() = app.stop()

    @Test
    fun savedPlaceListsUnderUserPlacesAndOpensTheMap() {
        // Taps the product titled Berlin on the catalogue's first tab, prepares its content, taps
        // the user-locations button and casts the navigation's primary fragment.
        val list = app.start().openFromHome(0, "Berlin", R.id.buttonUserLocations) as UserPoisFragment
        assertEquals("No places marked yet.", list.requireView().findViewById<TextView>(R.id.textEmpty).text)

        // A place saved as the map's dialog saves it.
        val layer = list.contentComponent.fenleVexViewModel()
        // The use case is built from three private fields of the screen's view model, read by
        // reflection through field(), so it writes to the same repository and event bus the list
        // observes.
        val save = SaveFenleVexUseCase(layer.field("userProductDto") as UserProductDto,
            layer.field("fenleVexRepository") as PoiRepository, layer.field("eventBus") as EventBus)
        // Runs the save on its own thread and joins it, which keeps the save's work off the test
        // thread, the main thread under Robolectric.
        Thread { save.run(SaveFenleVexUseCase.Param(52.52, 13.40, "Picnic by the river", null)) }.apply { start(); join() }
        // Lets the save's results reach the main looper before the list is read.
        app.settle()

        // Binds each adapter item to a new view holder, so the list holds every item and not only
        // the ones on screen.
        val rows = app.rows(list.requireView().findViewById<RecyclerView>(R.id.recyclerView))
        assertEquals(listOf("Picnic by the river"), rows.map { it.findViewById<TextView>(R.id.note).text.toString() })
        assertTrue(rows[0].findViewById<TextView>(R.id.date).text.isNotEmpty())

        rows[0].performClick()
        app.settle()
        assertTrue(app.screen() is MapFragment)
    }
}
