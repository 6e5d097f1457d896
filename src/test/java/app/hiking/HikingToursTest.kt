/*
 * Drives the Bavarian Alps hiking screens through AppDriver, each test starting on the product's
 * home with UTC as the default time zone. Helpers find views by type, read one attribute from
 * every marker of a map layer, open a tour by its card title, switch the detail's bottom tabs, tap
 * a map graphic at its screen position and read saved favourites on another thread. The tests
 * cover the tours map, a tour's info, map and ebook tabs, the favourites they save and the
 * subscription gate on paid tours.
 */
package app.hiking

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.ebook2.EbookFragment
import app.home.sections.HikingToursCard
import app.mapview.MapFragment
import app.tour.detail.TourDetailInfoFragment
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.Polyline
import com.esri.arcgisruntime.mapping.view.Graphic
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.map.layers.MapLayer
import com.welrivio.droid.ui.map.layers.hikingtourdetail.HikingTourDetailGraphicalLayer
import com.welrivio.droid.ui.map.layers.hikingtourdetail.TourPointPanel
import com.welrivio.droid.ui.map.layers.hikingtourpreview.HikingTourPreviewGraphicalLayer
import com.welrivio.droid.ui.map.layers.hikingtours.HikingToursGraphicalLayer
import db.DatabaseModule
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppDriver
import java.util.concurrent.Executors

/** The hiking tours of the Bavarian Alps: their map, a tour's detail with info, ebook and map, and its premium gate. */
@RunWith(RobolectricTestRunner::class)
class HikingToursTest {
    private val app = AppDriver("hike_alps")
    private lateinit var home: MainFragment

    @Before
    fun openHome() {
        // The default time zone is set before the app starts, so dates are handled in UTC.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        app.start()
        home = app.openProduct(2, "Bavarian Alps") as MainFragment
        app.prepareContent(home)
    }

    @After
    fun stop() = app.stop()

    /**
     * The first descendant of type T in the fragment's view; first() throws if there is none.
     */
    private inline fun <reified T : View> Fragment.find(): T = (requireView() as ViewGroup).descendants.filterIsInstance<T>().first()

    /**
     * The value under key for each graphic of the layer; graphics without the attribute are
     * dropped.
     */
    private fun MapLayer.markers(key: String) = graphicsOverlay.graphics.mapNotNull { it.attributes[key] }

    /** Opens the detail of the home's tour card titled [title]. */
    private fun openTour(title: String): HikingTourDetailContainer {
        // Settling first lets the home fill its tour list before the cards are searched.
        app.settle()
        // first() throws if no card has that title.
        home.requireView().findViewById<LinearLayout>(R.id.tours_section_list).children
            .first { it.findViewById<TextView>(R.id.tourtitle).text == title }.performClick()
        app.settle()
        return app.screen() as HikingTourDetailContainer
    }

    private fun HikingTourDetailContainer.tab(item: Int): Fragment? {
        // Setting the selected item runs the navigation listener as a tap on the tab does.
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        app.settle()
        // The fragment now in the tab container; it can be null, or another screen can take over,
        // as the premium gate does.
        return childFragmentManager.findFragmentById(R.id.container)
    }

    /** Taps the map where it shows [graphic], as a finger does. */
    private fun tap(map: MapFragment, graphic: Graphic) {
        // The graphic's map point is turned into screen pixels, so the tap lands where the marker
        // is drawn.
        val at = map.requireMapView().locationToScreen(graphic.geometry as Point)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Down and up share the same start time and come 10 ms apart at the same spot, which
            // makes a single tap.
            map.requireMapView().dispatchTouchEvent(MotionEvent.obtain(time, time + 10, it, at.x.toFloat(), at.y.toFloat(), 0))
        }
        app.settle()
    }

    /** What the app saved, read off the main thread as Room asks. */
    private fun <T> saved(read: (DatabaseModule) -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { read(DatabaseModule(RuntimeEnvironment.getApplication())) }.get()

    @Test
    fun theToursMapShowsEveryTourWithItsPreviewImage() {
        home.requireView().findViewById<View>(R.id.buttonHikingTours).performClick()
        app.settle()
        val map = app.screen() as MapFragment
        val layer = map.find<HikingToursGraphicalLayer>()
        // The layer has one marker for each tour, with tour ids 1, 2 and 3.
        assertEquals(listOf(1L, 2L, 3L), layer.markers("TOUR_ID"))
        assertTrue(map.requireMapView().graphicsOverlays.contains(layer.graphicsOverlay))
        // The map frames all tours.
        layer.graphicsOverlay.graphics.forEach { assertTrue(GeometryEngine.within(it.geometry, map.requireMapView().visibleArea)) }
        val cards = layer.findViewById<LinearLayout>(R.id.tours_section_list).children.filterIsInstance<HikingToursCard>().toList()
        assertEquals(listOf("Partnach Gorge", "Around the Eibsee", "Up the Hoellental"), cards.map { it.tour!!.title })
        cards.forEach { assertNotNull(it.findViewById<ImageView>(R.id.image).drawable) }
        // Only the free tour carries the banner for an unpaid user.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), cards.map { it.findViewById<View>(R.id.freetourbanner).visibility })

        // A tap on a tour's marker selects it; a tap on its card opens its detail.
        tap(map, layer.graphicsOverlay.graphics.first { it.attributes["TOUR_ID"] == 3L })
        assertEquals(3L, layer.hikingToursLayerViewModel.selectedTourLiveData.value!!.tour.id)
        cards[2].performClick()
        app.settle()
        // The third card opens the detail whose toolbar shows "Tour 3".
        assertEquals("Tour 3", app.screen().requireView().findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test
    fun theInfoTabShowsTheToursImagesAltitudeLinksAndPreview() {
        val detail = openTour("Partnach Gorge")
        assertEquals("Tour 1", detail.requireView().findViewById<TextView>(R.id.toolbar_title).text)
        val info = detail.childFragmentManager.findFragmentById(R.id.container)!!
        val view = info.requireView()
        // The tour has one image in the pager.
        assertEquals(1, view.findViewById<ViewPager>(R.id.tourImagePager).adapter!!.count)
        assertNotNull(view.findViewById<ImageView>(R.id.tourAltitudeImage).drawable)
        val links = view.findViewById<ListView>(R.id.chapterLinkList)
        assertEquals(listOf("Tipps", "Info"),
            (0 until links.adapter.count).map { links.adapter.getView(it, null, links).findViewById<TextView>(R.id.title).text })
        // The preview map shows the tour's track.
        val preview = info.childFragmentManager.findFragmentById(R.id.mapContainer) as MapFragment
        val track = preview.find<HikingTourPreviewGraphicalLayer>().graphicsOverlay.graphics.first().geometry as Polyline
        // The preview track is a polyline of 3 points.
        assertEquals(3, track.points.size)
        // A tap on the preview opens the map tab.
        preview.find<HikingTourPreviewGraphicalLayer>().findViewById<View>(R.id.mapClickArea).performClick()
        app.settle()
        // The preview's click area selects the map tab and puts a MapFragment in the container.
        assertEquals(R.id.menu_map, detail.requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(detail.childFragmentManager.findFragmentById(R.id.container) is MapFragment)

        // Turned on the info tab, it shows one info page with one preview map.
        detail.tab(R.id.menu_info)
        // The rotation happens on the info tab; afterwards exactly one info fragment is expected,
        // holding exactly one preview map.
        app.rotate()
        val turned = (app.screen() as HikingTourDetailContainer).childFragmentManager.fragments.filterIsInstance<TourDetailInfoFragment>()
        assertEquals(listOf(1), turned.map { it.childFragmentManager.fragments.filterIsInstance<MapFragment>().size })
    }

    @Test
    fun theMapTabShowsTrackAndWaypointsAndSavesAWaypointFavourite() {
        val detail = openTour("Partnach Gorge")
        val map = detail.tab(R.id.menu_map) as MapFragment
        val layer = map.find<HikingTourDetailGraphicalLayer>()
        // The detail layer has waypoint markers 1 and 2 plus a polyline for the track.
        assertEquals(listOf(1L, 2L), layer.markers("WAYPOINT_ID"))
        assertTrue(layer.graphicsOverlay.graphics.any { it.geometry is Polyline })
        // The tour's POI (the gorge) is on the map too.
        assertTrue(map.requireMapView().graphicsOverlays.any { o -> o.graphics.any { it.attributes["HIKING_GRAPHIC_POI_ID"] == 3L } })

        // The altitude button opens the tour's altitude profile.
        layer.findViewById<View>(R.id.tour_hiking_altitude_fab).performClick()
        app.settle()
        val altitude = layer.findViewById<View>(R.id.altitudeProfilePanel)
        // The altitude button opens the altitude panel in its collapsed state with the tour's
        // profile image.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(altitude).state)
        assertNotNull(altitude.findViewById<ImageView>(R.id.tourAltitudeImage).drawable)

        tap(map, layer.graphicsOverlay.graphics.first { it.attributes["WAYPOINT_ID"] == 1L })
        val panel = layer.findViewById<TourPointPanel>(R.id.tourPointPanel)
        // Tapping waypoint 1 opens the point panel, collapsed, with that waypoint's description.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(panel).state)
        assertEquals("Car park at the ski stadium.", panel.findViewById<TextView>(R.id.pointName).text)

        panel.findViewById<View>(R.id.buttonBookmark).performClick()
        app.settle()
        assertTrue(layer.hikingTourDetailViewModel.getSelectedWaypoint().value!!.isFavorite)
        // The waypoint's favourite is saved as tour 1 with waypoint 1.
        assertEquals(listOf(1L to 1L), saved { it.provideWaypointFavoriteDao(it.provideAppDatabase()).getAllByAppContentId("hike_alps").map { f -> f.tourId to f.waypointId } })

        // Back from the info tab, the map still answers a tap.
        detail.tab(R.id.menu_info)
        detail.tab(R.id.menu_map)
        // After leaving and reopening the map tab, the panel is closed before tapping waypoint 2,
        // whose text then fills it.
        panel.findViewById<View>(R.id.closeButton).performClick()
        tap(map, layer.graphicsOverlay.graphics.first { it.attributes["WAYPOINT_ID"] == 2L })
        assertEquals("Gorge entrance; a fee is charged.", panel.findViewById<TextView>(R.id.pointName).text)

        // The tour's POI, under the waypoint there, goes the way a tap on its graphic goes; its favourite is saved too.
        val poi = map.requireMapView().graphicsOverlays.flatMap { it.graphics }.first { it.attributes["HIKING_GRAPHIC_POI_ID"] == 3L }
        // Adding and then removing the POI graphic walks the map through the same path a tap on
        // the POI's graphic takes.
        map.notifyGraphicAdded(poi)
        map.notifyGraphicRemoved(poi)
        app.settle()
        assertEquals("Partnach Gorge Sights", panel.findViewById<TextView>(R.id.pointName).text.toString())
        panel.findViewById<View>(R.id.buttonBookmark).performClick()
        app.settle()
        // The POI favourite is saved with tour 1 and the POI's unique id alp-poi-3.
        assertEquals(listOf(1L to "alp-poi-3"), saved { it.provideHikingPoiFavoriteDao(it.provideAppDatabase()).getAllByAppContentId("hike_alps").map { f -> f.tourId to f.poiUniqueId } })
        // Its note button opens the notes dialog.
        panel.findViewById<View>(R.id.buttonNote).performClick()
        app.settle()
        // The note button navigates to the notes-creation dialog.
        assertEquals(R.id.createNotesDialogFragment, (app.host() as NavHostFragment).navController.currentDestination!!.id)
    }

    @Test
    fun aToursMapAndEbookNeedASubscriptionUnlessTheTourIsFree() {
        val paid = openTour("Up the Hoellental")
        val nav = (app.host() as NavHostFragment).navController
        paid.tab(R.id.menu_map)
        // Without a subscription the paid tour's map tab opens the premium-subscription
        // destination.
        assertEquals(R.id.premiumSubscriptionFragment, nav.currentDestination!!.id)
        // Popping the premium screen returns to the tour's detail so that the ebook tab can be
        // tried too.
        nav.popBackStack()
        paid.tab(R.id.menu_ebook)
        assertEquals(R.id.premiumSubscriptionFragment, nav.currentDestination!!.id)
        // Pops back to the main fragment and keeps it, so the free tour can be opened from the
        // home.
        nav.popBackStack(R.id.mainFragment, false)
        app.settle()

        val free = openTour("Partnach Gorge")
        // The free tour's ebook and map tabs open without a subscription.
        assertTrue(free.tab(R.id.menu_ebook) is EbookFragment)
        assertTrue(free.tab(R.id.menu_map) is MapFragment)
    }
}
