/*
 * Robolectric tests check the map graphics built from sample content packages in the test
 * resources. database() copies a bundled pois.sqlite into the product's content folder and opens
 * it through the app's own storage and locator classes. The POI test builds a ClusterTree from the
 * loaded items and calls ClusterManager.update three times against one shared GraphicsOverlay and
 * MapView. Each assertion depends on the viewpoint and zoom passed in before it, so the calls must
 * stay in this order. The tour test writes start and end markers into separate overlays and
 * compares their positions with the tour's first and last trackpoints.
 */
package app.map.clusters

import android.app.Application
import app.content.ContentStorage
import app.database.PoiDatabase
import app.database.PoiRepository
import app.database.TourRepository
import clustering.ClusterManager
import clustering.ClusterTree
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.infra.ContentFileLocator
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The map's graphics built from a sample content package (src/test/resources/content), read
 * through the app's own sources as ContentPackagesTest reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapGraphicsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Opens the sample POI database of the content package named appId, seen through a product
     * whose text fields all reuse appId.
     */
    private fun database(appId: String): PoiDatabase {
        val storage = ContentStorage(app, AssetFileHelper(app))
        val product = UserProductDto(1, appId, "", 2024, 0, 0, appId, appId, BookType.MMCity, 0.0, 1.0, 0.0, 1.0, "",
            ProductType.APP, Date(), false)
        // The copy has to happen before PoiDatabase is built, because PoiDatabase opens whatever
        // file the locator points at. The overwrite lets a second test reuse the same target file,
        // and the !! fails the test at once if the resource is missing.
        File(javaClass.getResource("/content/$appId/files/pois.sqlite")!!.toURI())
            .copyTo(storage.getContentFile(product.contentFolder, "pois.sqlite"), overwrite = true)
        return PoiDatabase(ContentFileLocator(product, storage))
    }

    @Test
    fun samplePoisClusterByZoomWhereTheMapLooks() {
        // The berlin sample holds three POIs, which the cluster count below relies on.
        val items = PoiRepository(database("city_berlin")).getPois().map { PoiItem(app, it) }
        val tree = ClusterTree(ClusterSymbolFactory(app), items)
        val manager = ClusterManager<PoiItem>()
        val overlay = GraphicsOverlay()
        val mapView = MapView(app)
        // Fitting the view to the extent of a polyline through every POI, with 50 of padding,
        // keeps all three in sight for the first two updates.
        mapView.setViewpointGeometryAsync(PolylineBuilder(SpatialReferences.getWgs84())
            .apply { addPoints(items.map { it.getWgs84Location() }) }.toGeometry().extent, 50.0)

        // Zoomed out, the three POIs are one cluster labelled with their count.
        manager.update(tree, overlay, mapView, 10, 0)
        // single() fails unless the overlay holds exactly one graphic.
        val cluster = overlay.graphics.single()
        // The "Poi" attribute is false on a cluster graphic and true on a lone POI.
        assertEquals(false, cluster.attributes["Poi"])
        // The second symbol of a cluster's composite is its text label, here the member count.
        assertEquals("3", ((cluster.symbol as CompositeSymbol).symbols[1] as TextSymbol).text)

        // Zoomed in, each POI stands alone at its own place.
        manager.update(tree, overlay, mapView, 35, 25)
        // Exactly three graphics, each marked as a single POI.
        assertEquals(List(3) { true }, overlay.graphics.map { it.attributes["Poi"] })
        // Both sides are sorted by x so the overlay's order doesn't matter. The graphics are
        // compared in Web Mercator, not WGS84.
        assertEquals(items.map { it.getWebMercatorLocation().x to it.getWebMercatorLocation().y }.sortedBy { it.first },
            overlay.graphics.map { (it.geometry as Point).x to (it.geometry as Point).y }.sortedBy { it.first })

        // Once the map looks elsewhere, the POIs leave the overlay.
        mapView.setViewpoint(Viewpoint(Point(2.35, 48.85, SpatialReferences.getWgs84()), 5000.0))
        // The viewpoint is now centred at 2.35, 48.85 at scale 5000, away from the POIs, so the
        // graphics added by the previous update must have been taken out again.
        manager.update(tree, overlay, mapView, 35, 0)
        assertEquals(0, overlay.graphics.size)
    }

    @Test
    fun hikingTourMarksItsStartAndItsEnd() {
        val tour = TourRepository(database("hike_alps")).tours.first()
        val tourOverlay = TourOverlay(app, tour, emptyList())
        val starts = GraphicsOverlay().also { tourOverlay.addStartMarkers(it) }
        val ends = GraphicsOverlay().also { tourOverlay.addEndMarkers(it) }

        // The second graphic of each overlay is the one placed at the tour's end point.
        val start = starts.graphics[1].geometry as Point
        val end = ends.graphics[1].geometry as Point
        // Longitude against x and latitude against y: the markers keep WGS84 coordinates, unlike
        // the POI graphics above.
        assertEquals(tour.trackpoints.first().longitude to tour.trackpoints.first().latitude, start.x to start.y)
        assertEquals(tour.trackpoints.last().longitude to tour.trackpoints.last().latitude, end.x to end.y)
    }
}
