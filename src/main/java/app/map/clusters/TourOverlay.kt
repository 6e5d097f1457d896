/*
 * Builds and caches the ArcGIS graphics for one hiking tour and places them on graphics overlays
 * supplied by callers. Each graphic is a lazy property, created on first use and reused for every
 * later call, so drawables and symbols are only resolved when first needed. As a cluster item, the
 * tour sits at its first trackpoint and pushes its selection state to its clusters whenever
 * selected changes. zoomTo frames the map on the track's extent, and selectWaypoint toggles
 * selection on the waypoint markers.
 */
package app.map.clusters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import clustering.ClusterItem
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Waypoint
import mmv.mmtravel.R

/**
 * The tour needs at least one trackpoint, because first() throws NoSuchElementException on an
 * empty list.
 */
class TourOverlay(c: Context, val tour: Tour, val waypoints: List<WaypointWithFavorite>) :
        ClusterItem<TourOverlay>(tour.trackpoints.first().longitude, tour.trackpoints.first().latitude) {

    /**
     * Computed as the plain mean of longitudes and of latitudes, not the geometric centroid. For
     * example, trackpoints (0,0), (2,0) and (4,3) give (2, 1).
     */
    val center: Point by lazy {
        tour.trackpoints.map { it.longitude }.average().let { x ->
            tour.trackpoints.map { it.latitude }.average().let { y ->
                Point(x, y, SpatialReferences.getWgs84())
            }
        }
    }

    /**
     * Reading center here forces the lazy center to be computed during construction, so it is
     * effectively eager.
     */
    val centerMercator: Point =
        center.let {
            GeometryEngine.project(
                it,
                SpatialReferences.getWebMercator()
            ) as Point
        }

    val accentColor: Int =
        ContextCompat.getColor(c, R.color.colorAccent)
    private val trackColor: Int =
        ContextCompat.getColor(c, R.color.hikingTourDrawing)
    private val trackOutlineColor: Int =
        ContextCompat.getColor(c, R.color.dorlaTecTrackOpaqueHiking)

    companion object {
        private val TAG = TourOverlay::class.java.simpleName
    }

    /**
     * startPoint and endPoint are getters, so each access builds a fresh Point from the first or
     * last trackpoint.
     */
    private val startPoint: Point
        get() =
            Point(tour.trackpoints.first().longitude, tour.trackpoints.first().latitude, SpatialReferences.getWgs84())

    private val endPoint: Point
        get() =
            Point(tour.trackpoints.last().longitude, tour.trackpoints.last().latitude, SpatialReferences.getWgs84())

    /**
     * The polyline joins the trackpoints in list order, so the line follows the recorded order of
     * the track.
     */
    private val trackGraphic: Graphic by lazy {

        PolylineBuilder(SpatialReferences.getWgs84()).apply {
            tour.trackpoints.forEach {
                addPoint(
                    it.longitude,
                    it.latitude
                )
            }
        }.let {

            Graphic(
                it.toGeometry(),
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    trackColor,
                    4f
                )
            )
        }
    }

    /**
     * Uses the same geometry as trackGraphic. In this class it is read only by zoomTo, for its
     * extent.
     */
    private val outlineGraphic: Graphic by lazy {

        PolylineBuilder(SpatialReferences.getWgs84()).apply {
            tour.trackpoints.forEach {
                addPoint(
                    it.longitude,
                    it.latitude
                )
            }
        }.let {

            Graphic(
                it.toGeometry(),
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    trackOutlineColor,
                    4f
                )
            )
        }
    }

    /**
     * A 28-unit accent-colored circle with the tour id drawn on top. The circle is added before
     * the text, so the text renders above it. The Tour and TOUR_ID attributes let a graphic be
     * identified as this tour's marker.
     */
    val tourMarker: Graphic by lazy {

        SimpleMarkerSymbol(
            SimpleMarkerSymbol.Style.CIRCLE,
            accentColor,
            28f
        ).let { circle ->

            circle.setOutline(
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    Color.WHITE,
                    1.5f
                )
            )

            TextSymbol().let { text ->

                text.text = tour.id.toString()
                text.size = 14f
                text.fontWeight = TextSymbol.FontWeight.NORMAL
                // Gives the label the circle's vertical offset, so the text stays centred on the
                // circle.
                text.offsetY = circle.offsetY
                text.color = Color.WHITE

                CompositeSymbol().let {

                    it.symbols.add(circle)
                    it.symbols.add(text)

                    Graphic(center, it).apply {
                        attributes["Tour"] = true
                        attributes["TOUR_ID"] = tour.id
                    }
                }
            }
        }
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException; get() blocks
     * until the picture symbol is ready.
     */
    private val startGraphic: Graphic by lazy {

        ContextCompat
            .getDrawable(c, R.drawable.ic_map_hiking_4_se_r)
            .let {

                PictureMarkerSymbol
                    .createAsync(it as BitmapDrawable)
                    .get()
                    .let { symbol ->

                        Graphic(startPoint, symbol)
                    }
            }
    }

    /**
     * Uses the same icon as the start marker, shrunk to 20 by 20 and laid over a white 20-unit
     * circle with a thin blue outline. The circle is added first, so it sits underneath as a
     * backing disc.
     */
    private val endGraphic: Graphic by lazy {

        ContextCompat
            .getDrawable(c, R.drawable.ic_map_hiking_4_se_r)
            .let { image ->

                PictureMarkerSymbol
                    .createAsync(image as BitmapDrawable)
                    .get()
                    .let { symbol ->

                        SimpleMarkerSymbol(
                            SimpleMarkerSymbol.Style.CIRCLE,
                            ContextCompat.getColor(c, R.color.white),
                            20f
                        ).let { outline ->

                            outline.setOutline(
                                SimpleLineSymbol(
                                    SimpleLineSymbol.Style.SOLID,
                                    ContextCompat.getColor(c, R.color.backgroundSecondDefaultBlue),
                                    1f
                                )
                            )

                            symbol.height = 20f
                            symbol.width = 20f

                            CompositeSymbol().let { composite ->

                                composite.symbols.add(outline)
                                composite.symbols.add(symbol)

                                Graphic(endPoint, composite)
                            }
                        }
                    }
            }
    }

    /**
     * Built from tour.waypoints. Each waypoint becomes a numbered circle tagged with WAYPOINT_ID,
     * which selectWaypoint later matches against.
     */
    private val waypointGraphics: List<Graphic> by lazy {

        tour.waypoints.map { wp ->

            SimpleMarkerSymbol(
                SimpleMarkerSymbol.Style.CIRCLE,
                ContextCompat.getColor(c, R.color.colorWaypointOutline),
                28f
            ).let { circle ->

                circle.setOutline(
                    SimpleLineSymbol(
                        SimpleLineSymbol.Style.SOLID,
                        ContextCompat.getColor(c, R.color.white),
                        2f
                    )
                )

                TextSymbol(
                    14f,
                    wp.number.toString(),
                    ContextCompat.getColor(c, R.color.white),
                    TextSymbol.HorizontalAlignment.CENTER,
                    TextSymbol.VerticalAlignment.MIDDLE
                ).let { text ->

                    CompositeSymbol().let {

                        it.symbols.add(circle)
                        it.symbols.add(text)

                        Point(wp.longitude, wp.latitude, SpatialReferences.getWgs84()).let { point ->

                            Graphic(point, it).apply {

                                attributes["WAYPOINT"] = true
                                attributes["WAYPOINT_ID"] = wp.id
                            }
                        }
                    }
                }
            }
        }
    }

    private fun notifyListeners() {

        // Each cluster receives active as its visibility and selected as its favorite state.
        getClusters().forEach {

            it.setVisible(active)

            it.setFavorite(selected)
        }
    }

    /**
     * A plain flag with no setter logic, so changing it does not notify clusters.
     */
    var visible: Boolean = false

    /**
     * Clusters are notified only when the value actually changes.
     */
    var selected: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyListeners()
            }
        }

    private var active: Boolean = false

    /**
     * Removes every graphic in the overlay, including ones this tour did not add.
     */
    fun clearFrom(graphicsOverlay: GraphicsOverlay) =
            graphicsOverlay.graphics.clear()

    /**
     * Each of these methods adds the shared track line plus one endpoint marker.
     */
    fun addStartMarkers(graphicsOverlay: GraphicsOverlay) {

        graphicsOverlay.graphics.add(trackGraphic)
        graphicsOverlay.graphics.add(startGraphic)
    }

    fun addEndMarkers(graphicsOverlay: GraphicsOverlay) {

        graphicsOverlay.graphics.add(trackGraphic)
        graphicsOverlay.graphics.add(endGraphic)
    }

    /**
     * The lazy list is built once, so repeated calls add the same Graphic instances again.
     */
    fun addWaypoints(graphicsOverlay: GraphicsOverlay) =
            waypointGraphics.forEach(graphicsOverlay.graphics::add)

    // Extends the track's extent downwards, depending on the factor, and zooms to it.
    fun zoomTo(factor: Float, mapView: MapView, padding: Double = 50.0) {

        // The extent comes from the outline polyline, which has the same bounds as the visible
        // track.
        val envelope = outlineGraphic.geometry.extent
        // The extra height is height × (2 − 2·factor) × 1.2. Factor 1 adds nothing, factor 0.75
        // adds 0.6 × height, factor 0.5 adds 1.2 × height, and a factor above 1 makes the result
        // negative, which raises yMin.
        val y = (envelope.height * (2f - 2f * factor) * 1.2f)

        Envelope(
            envelope.xMin,
            envelope.yMin - y,
            envelope.xMax,
            envelope.yMax,
            envelope.spatialReference
        ).let {

            mapView.setViewpointGeometryAsync(it, padding)
        }
    }

    /**
     * Selects every waypoint graphic whose stored id equals the given waypoint's id and deselects
     * all the others. With null, only graphics whose stored id is also null stay selected.
     */
    fun selectWaypoint(selected: Waypoint?) =
            waypointGraphics.forEach {

                it.isSelected = it.getAttributes()["WAYPOINT_ID"] == selected?.id
            }

    /**
     * Pairs a waypoint with mutable favorite and note flags. Because it is a data class, equality
     * also compares those flags.
     */
    data class WaypointWithFavorite(val waypoint: Waypoint, var isFavorite: Boolean, var hasNote: Boolean) {

        /**
         * Computed once, when the object is constructed, from the waypoint's coordinates in WGS84.
         */
        val point =

            Point(waypoint.longitude, waypoint.latitude, SpatialReferences.getWgs84())

    }
}
