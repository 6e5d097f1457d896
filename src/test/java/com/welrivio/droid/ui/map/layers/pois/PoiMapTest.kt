package com.welrivio.droid.ui.map.layers.pois

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.mapview.MapFragment
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppDriver
import start.field
import start.openHomeMap
import start.tapMap

/** Berlin's POI map, opened from the home's map button: clusters, the POI panel, the cluster list, favourites. */
@RunWith(RobolectricTestRunner::class)
class PoiMapTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() {
        System.clearProperty(FusedLocationProviderClient.LOCATION_PROPERTY)
        app.stop()
    }

    private fun openPoiMap(): MapFragment = app.start().openHomeMap(0, "Berlin")

    private fun poiLayer(map: MapFragment) = (map.field("layers") as List<*>).filterIsInstance<PoisGraphicalLayer>().single()

    /** How many POIs a graphic stands for: one, or its cluster's count. */
    private fun poiCount(graphic: Graphic) = if (graphic.attributes["Poi"] == true) 1
        else ((graphic.symbol as CompositeSymbol).symbols[1] as TextSymbol).text.toInt()

    @Test
    fun thePoisShowClusteredAndATapOpensThePoiOrTheClusterList() {
        val map = openPoiMap()
        val layer = poiLayer(map)
        assertTrue(map.requireMapView().graphicsOverlays.contains(layer.graphicsOverlay))
        assertEquals(3, layer.graphicsOverlay.graphics.sumOf { poiCount(it) })

        // Close to the gate, it stands alone; a tap selects it and its panel shows its name.
        app.tapMap(map, 52.5163, 13.3777, 2000.0)
        assertEquals("Brandenburg Gate", layer.poisLayerViewModel.selectedPoi.value?.poi?.name)
        assertEquals("Brandenburg Gate", layer.poiPanel.findViewById<TextView>(R.id.poiName).text.toString())

        // Once the device's place is known (Alexanderplatz), the route button tells how far the gate is.
        System.setProperty(FusedLocationProviderClient.LOCATION_PROPERTY, "52.5200,13.4050")
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        map.requireView().findViewById<View>(R.id.user_location_fab).performClick()
        app.settle()
        assertEquals("Route (1.9 km)", layer.poiPanel.findViewById<Button>(R.id.sharePOIPositionBtn).text.toString())

        // Its chapter is behind the premium gate: unpaid, the premium dialog opens.
        layer.poiPanel.findViewById<Button>(R.id.navigateToEbookBtn).performClick()
        app.settle()
        val premium = app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().single()
        premium.dismiss()
        app.settle()

        // The next POI tapped gets its own distance from the device's next fix.
        app.tapMap(map, 52.5020, 13.4318, 2000.0)
        assertEquals("Route (2.7 km)", layer.poiPanel.findViewById<Button>(R.id.sharePOIPositionBtn).text.toString())
        // It shows the attributes the gate has none of, and its phone button dials its number with the country code.
        assertEquals(View.VISIBLE, layer.poiPanel.findViewById<View>(R.id.poiAttributes).visibility)
        val dialer = ComponentName("dialer", "dialer.Open")
        shadowOf(app.activity.packageManager).apply {
            addActivityIfNotPresent(dialer)
            addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        }
        layer.poiPanel.findViewById<View>(R.id.buttonPhone).performClick()
        assertEquals("tel:+493000000002", shadowOf(app.activity).nextStartedActivity.data.toString())

        // From afar the three are one cluster; a tap lists them by name, then by category.
        app.tapMap(map, 52.51, 13.40, 1.0e6)
        val panel = layer.poiClusterPanel
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(panel).state)
        val list = panel.findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = app.rows(list).map { it.findViewById<TextView>(R.id.poiTitle).text.toString() }
        assertEquals(listOf("Brandenburg Gate", "Markthalle Neun", "Pergamon Museum"), names())
        panel.findViewById<AppCompatSpinner>(R.id.poiSortSpinner).setSelection(1)
        app.settle()
        assertEquals(listOf("Markthalle Neun", "Pergamon Museum", "Brandenburg Gate"), names())
    }

    @Test
    fun aFavouritePoiIsListedUntilItIsRemoved() {
        val map = openPoiMap()
        app.tapMap(map, 52.5163, 13.3777, 2000.0)
        val toolbar = map.requireView().findViewById<Toolbar>(R.id.toolbar)
        fun favourites(): List<View> {
            toolbar.menu.performIdentifierAction(R.id.toc, 0)
            app.settle()
            val pager = app.screen().requireView().findViewById<ViewPager>(R.id.pager)
            val page = (pager.adapter as TabPagerAdapter).getItem(0)
            return app.rows(page.requireView().findViewById(R.id.recyclerView))
        }
        fun View.name() = findViewById<TextView>(R.id.poiTitle).text.toString()

        toolbar.menu.performIdentifierAction(R.id.poi_bookmark, 0)
        app.settle()
        // Its panel closed, nothing is selected; its row in the list selects it again on the map.
        poiLayer(map).poiPanel.findViewById<ImageButton>(R.id.closeButton).performClick()
        app.settle()
        assertEquals(null, poiLayer(map).poisLayerViewModel.selectedPoi.value)
        val row = favourites().single()
        assertEquals("Brandenburg Gate", row.name())
        row.performClick()
        app.settle()
        assertEquals("Brandenburg Gate", poiLayer(map).poisLayerViewModel.selectedPoi.value?.poi?.name)

        toolbar.menu.performIdentifierAction(R.id.poi_bookmark, 0)
        app.settle()
        assertEquals(emptyList<String>(), favourites().map { it.name() })
    }
}
