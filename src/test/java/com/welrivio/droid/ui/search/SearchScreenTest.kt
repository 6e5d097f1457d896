/*
 * Checks the product search from a Berlin home and from the map. openSearch opens the home,
 * prepares its content and fires the search menu item, then returns the home so its
 * NavHostFragment parent can be used later. Queries are typed with setQuery without being
 * submitted, and each tab label carries its kind and its result count after a newline. Results are
 * tapped from the tab's rows. Where a result opens the map, the map's centre is projected to WGS84
 * and rounded to four decimals before it is compared.
 */
package com.welrivio.droid.ui.search

import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import app.mapview.MapFragment
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.google.android.material.tabs.TabLayout
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.map.layers.tours.ToursGraphicalLayer
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.field
import start.openHomeMap

/** The home's search finds a product's POIs, tours and ebook text, and a result opens its place. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() = app.stop()

    private fun openSearch(): MainFragment {
        val home = app.start().openProduct(0, "Berlin") as MainFragment
        app.prepareContent(home)
        home.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        app.settle()
        return home
    }

    @Test
    fun searchCountsEachKindAndOpensItsResult() {
        val home = openSearch()
        val view = app.screen().requireView()
        val tabs = view.findViewById<TabLayout>(R.id.tablayout)
        fun find(query: String): List<String> {
            // Passing false leaves the query unsubmitted, so the counts come from typing alone.
            view.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
            app.settle()
            return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        }
        // The tab is selected and settled inside also, while the argument is evaluated, so tabRows
        // reads a page that is already shown.
        fun results(tab: Int) = app.tabRows(view.findViewById(R.id.pager), tab.also { tabs.getTabAt(it)!!.select(); app.settle() })

        // Each kind counts on its own tab.
        assertEquals(listOf("Map\n0", "Tours\n1", "Ebook\n0"), find("Kreuzberg"))
        assertEquals(listOf("Map\n0", "Tours\n0", "Ebook\n1"), find("museum"))

        // Without a subscription an ebook result leads to the premium offer.
        results(2).single().performClick()
        app.settle()
        // The home's parent is the NavHostFragment, so its controller gives the current
        // destination.
        val nav = (home.parentFragment as NavHostFragment).navController
        assertEquals(R.id.premiumSubscriptionFragment, nav.currentDestination?.id)
        // Back leaves the premium offer for the search screen, where the next query replaces this
        // one.
        app.activity.onBackPressed()
        app.settle()

        // The misspelt gate is found by its sound; the result opens the map at it.
        assertEquals(listOf("Map\n1", "Tours\n0", "Ebook\n0"), find("Brandenburk"))
        results(0).single().performClick()
        app.settle()
        val viewpoint = (app.screen() as MapFragment).requireMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        // The viewpoint's target is in the map's spatial reference; projecting it to WGS84 gives
        // longitude as x and latitude as y.
        val center = GeometryEngine.project(viewpoint.targetGeometry, SpatialReferences.getWgs84()) as Point
        // Values are rounded to four places: for example, 13.37771 times 10000 rounds to 133777
        // and becomes 13.3777. Longitude comes first in each pair.
        assertEquals(13.3777 to 52.5163, Math.round(center.x * 10000) / 10000.0 to Math.round(center.y * 10000) / 10000.0)
    }

    @Test
    fun aTourResultSelectsItsTourOnTheToursMap() {
        openSearch()
        val view = app.screen().requireView()
        view.findViewById<SearchView>(R.id.searchView).setQuery("Kreuzberg", false)
        app.settle()
        view.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        app.settle()
        app.tabRows(view.findViewById(R.id.pager), 1).single().performClick()
        app.settle()
        val tours = ((app.screen() as MapFragment).field("layers") as List<*>).filterIsInstance<ToursGraphicalLayer>().single()
        assertEquals("Kreuzberg by the canal", tours.toursLayerViewModel.selectedTour.value?.tour?.title)
    }

    @Test
    fun mapSearchMenuSelectsTheFoundPoiOnTheMap() {
        val map = app.start().openHomeMap(0, "Berlin")
        map.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        app.settle()

        // The map's search looks for POIs alone and hands the one chosen back to the map.
        val search = app.screen() as SearchFragment
        search.requireView().findViewById<SearchView>(R.id.searchView).setQuery("Brandenburk", false)
        app.settle()
        val results = search.childFragmentManager.findFragmentById(R.id.container)!!.requireView()
        app.rows(results.findViewById(R.id.recyclerView)).single().performClick()
        app.settle()
        // The very same map fragment must be the screen again, so the chosen result went back to
        // the existing map.
        assertEquals(map, app.screen())
        val viewpoint = map.requireMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        val center = GeometryEngine.project(viewpoint.targetGeometry, SpatialReferences.getWgs84()) as Point
        assertEquals(13.3777 to 52.5163, Math.round(center.x * 10000) / 10000.0 to Math.round(center.y * 10000) / 10000.0)
    }
}
