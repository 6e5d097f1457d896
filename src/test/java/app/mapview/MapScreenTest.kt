/*
 * UI tests drive the whole app through AppDriver. Each one opens the Berlin product's home,
 * prepares its content and presses the map button to reach a MapFragment, then works on that
 * fragment's MapView. poiCount adds up lone POIs and cluster labels over every overlay, so counts
 * don't depend on how the POIs cluster. The system property welrivio.location gives the device
 * position each location test expects the map to centre on or reject. Because that property is
 * global to the JVM, @After clears it.
 */
package app.mapview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.mapfilter.MapFilterGroupFragment
import app.settings2.AppSettings
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.LocationDisplay.AutoPanMode
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.google.android.flexbox.FlexboxLayout
import com.welrivio.droid.infra.GsonMainCategorySerializer
import com.welrivio.droid.ui.main.MainFragment
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.welrivio.droid.ui.mapfilter.MapFilterFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import start.field

/** The POI map reached from a city product's home, with its filter and controls, on the stand-in map. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    /**
     * A fresh driver for each test instance, bound to the city_berlin product.
     */
    private val app = AppDriver("city_berlin")

    @After
    fun stop() {
        // System properties outlive the test, so a position left here would reach the next test.
        System.clearProperty("welrivio.location")
        app.stop()
    }

    private fun openPoiMap(): MapFragment {
        // The cast fails the test if opening the product lands anywhere but the home screen.
        val home = app.start().openProduct(0, "Berlin") as MainFragment
        // Content is prepared from the home before the map opens, so the map has its POIs.
        app.prepareContent(home)
        return reopenPoiMap()
    }

    private fun reopenPoiMap(): MapFragment {
        (app.screen() as MainFragment).requireView().findViewById<Button>(R.id.buttonMap).performClick()
        // settle lets pending work finish before the screen is read.
        app.settle()
        return app.screen() as MapFragment
    }

    /** The POIs the map shows: a single POI's graphic counts one, a cluster's the number on its label. */
    private fun MapFragment.poiCount() = requireMapView().graphicsOverlays.flatMap { it.graphics }
        .filter { it.attributes.containsKey("Poi") }
        .sumOf { if (it.attributes["Poi"] == true) 1 else ((it.symbol as CompositeSymbol).symbols[1] as TextSymbol).text.toInt() }

    @Test
    fun poiMapOpensFromTheHomeAndComesBackWhereItWasLeft() {
        val map = openPoiMap()
        // All three sample POIs are counted, whether or not they are clustered.
        assertEquals(3, map.poiCount())

        val berlin = Point(13.40, 52.52, SpatialReferences.getWgs84())
        map.requireMapView().setViewpoint(Viewpoint(berlin, 5000.0))
        app.activity.onBackPressed()
        app.settle()
        // The map is opened a second time from the home, so the viewpoint has to survive leaving
        // the map.
        val viewpoint = reopenPoiMap().requireMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        // The viewpoint comes back in the map's own spatial reference, so it is projected to WGS84
        // before being compared with the Berlin point.
        val center = GeometryEngine.project(viewpoint.targetGeometry, SpatialReferences.getWgs84()) as Point
        assertEquals(5000.0, viewpoint.targetScale, 0.1)
        // Coordinates are rounded to two decimals, for example 13.4012 becomes 1340 after scaling
        // and rounding and then 13.40 again.
        assertEquals(13.40 to 52.52, Math.round(center.x * 100) / 100.0 to Math.round(center.y * 100) / 100.0)
    }

    @Test
    fun filterKeepsTheChosenCategoryOnTheMap() {
        val map = openPoiMap()
        // The filter button replaces the map with MapFilterFragment.
        map.requireView().findViewById<View>(R.id.filterButton).performClick()
        app.settle()
        val filter = app.screen() as MapFilterFragment
        val sights = filter.childFragmentManager.findFragmentByTag("sights") as MapFilterGroupFragment
        sights.requireView().findViewById<FlexboxLayout>(R.id.categoryFlexbox).children
            .map { it.findViewById<TextView>(R.id.textView) }.first { it.text == "Museums" }.performClick()
        // Back closes the filter, and the map reloads with the choice applied.
        app.activity.onBackPressed()
        app.settle()

        // Of the two sights only the museum stays, beside the one place to eat.
        assertEquals(2, (app.screen() as MapFragment).poiCount())
        // The choice is saved for the product.
        val settings = map.viewModel.field("userSettingsService") as AppSettings
        // The read runs on an io thread and the test blocks until it returns.
        val saved = Single.fromCallable { settings.getFilterConditions("city_berlin", 0, "sights") }
            .subscribeOn(Schedulers.io()).blockingGet()
        // One category id is saved for the sights group: the one chosen above.
        assertEquals(listOf(2L), GsonMainCategorySerializer().getCategoryIds(saved))
    }

    @Test
    fun theLocationButtonAsksForThePermissionAndFollowsTheAnswer() {
        System.setProperty("welrivio.location", "52.52,13.40")
        val map = openPoiMap()
        val fab = map.requireView().findViewById<View>(R.id.user_location_fab)
        val display = map.requireMapView().locationDisplay
        // Taps the location button, then answers the permission request the way the system would,
        // with the same answer for every requested permission.
        fun tapAndAnswer(answer: Int) {
            fab.performClick()
            app.settle()
            // The system's permission screen answers through the activity's result.
            val request = shadowOf(app.activity).nextStartedActivityForResult.intent
            val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            // The grant goes into the shadow application only for a positive answer, so later
            // permission checks see the same answer.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app.activity.application).grantPermissions(*names)
            shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { answer }))
            app.settle()
        }

        // Denied, the map says so and the button starts over.
        tapAndAnswer(PackageManager.PERMISSION_DENIED)
        assertEquals("USER LOCATION Permission denied.", ShadowToast.getTextOfLatestToast())
        assertFalse(display.isStarted)

        // Allowed, the display starts; the next tap recentres the map on the device.
        tapAndAnswer(PackageManager.PERMISSION_GRANTED)
        assertTrue(display.isStarted)
        // The display is already started, so this tap only changes its pan mode.
        fab.performClick()
        app.settle()
        assertEquals(AutoPanMode.RECENTER, display.autoPanMode)
        val center = GeometryEngine.project(map.requireMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).targetGeometry, SpatialReferences.getWgs84()) as Point
        // The map is now centred on the position set above, given there as latitude then
        // longitude.
        assertEquals(13.40 to 52.52, Math.round(center.x * 100) / 100.0 to Math.round(center.y * 100) / 100.0)
    }

    @Test
    fun controlsTurnScaleAndFollowTheDevice() {
        // Permissions are granted in advance, so the location button never asks for them in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty("welrivio.location", "52.52,13.40")
        val map = openPoiMap()
        val mapView = map.requireMapView()
        val view = map.requireView()

        // The compass turns a rotated map north.
        mapView.setViewpointRotationAsync(90.0)
        // The click takes effect at once: the rotation is exactly 0 with no settle.
        view.findViewById<View>(R.id.compass_fab).performClick()
        assertEquals(0.0, mapView.mapRotation, 0.0)

        // The scale bar tells the distance it spans.
        val scaleEnd = view.findViewById<TextView>(R.id.scale_end)
        // The scale text is read at two scales, and it must be filled in and must change between
        // them.
        mapView.setViewpoint(Viewpoint(Point(13.40, 52.52, SpatialReferences.getWgs84()), 10000.0))
        val near = scaleEnd.text.toString()
        mapView.setViewpoint(Viewpoint(Point(13.40, 52.52, SpatialReferences.getWgs84()), 20000.0))
        assertTrue(near.isNotBlank())
        assertNotEquals(near, scaleEnd.text.toString())

        // The location button steps through its modes, then stops following the device.
        val display = mapView.locationDisplay
        // Five taps, each recording the pan mode while the display runs and null once it has
        // stopped.
        val modes = (1..5).map {
            view.findViewById<View>(R.id.user_location_fab).performClick()
            app.settle()
            if (display.isStarted) display.autoPanMode else null
        }
        // The first tap starts the display with panning OFF, and the fifth stops it.
        assertEquals(listOf(AutoPanMode.OFF, AutoPanMode.RECENTER, AutoPanMode.NAVIGATION, AutoPanMode.COMPASS_NAVIGATION, null), modes)
        // No dialog appears while the device stays inside the product's area.
        assertNull(ShadowDialog.getLatestDialog())

        // Outside the product's area the map says so and stops following.
        System.setProperty("welrivio.location", "48.14,11.58")
        // The new position is outside Berlin's area, so this tap ends in the boundary dialog.
        view.findViewById<View>(R.id.user_location_fab).performClick()
        app.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message is the boundary string formatted with the product's name.
        assertEquals(map.getString(R.string.map_devicelocation_not_in_boundary_message, "Berlin"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(display.isStarted)
    }
}
