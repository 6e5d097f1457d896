/*
 * Turns a Tour into clustered map content: its first trackpoint fixes the cluster position, and
 * its trackpoints and waypoints are drawn as lazily built polyline and marker graphics. addTo
 * recolors the track, places it and the waypoint markers in a graphics overlay, and then zooms the
 * map view to the track's extent. The label and track visibility flags push their state to the
 * item's clusters only when a value actually changes. Construction reads the first trackpoint, so
 * a tour needs at least one; with none, first() throws.
 */
package app.map.clusters

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import clustering.ClusterItem
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.droid.ui.map.layers.tours.ToursGraphicalLayer
import mmv.mmtravel.R

class TourGraphic(context: Context, val tour: Tour) :
    ClusterItem<TourGraphic>(tour.trackpoints.first().longitude, tour.trackpoints.first().latitude) {

    /**
     * A blank chapterOpsId gives the primary color and any other value a transparent white. The
     * lazy marker graphics read this when they are first built, so a later change does not reach
     * graphics that already exist.
     */
    var markerColor: Int = ContextCompat.getColor(context, if (tour.chapterOpsId.isBlank()) R.color.colorPrimary
        else R.color.transparentWhite)

    /**
     * Default track color; addTo replaces it on the track symbol with its color argument.
     */
    private val trackColor = ContextCompat.getColor(context, R.color.dorlaTecTrackOpaque)

    private var highlighted = false
    var isHighlighted: Boolean
        get() = highlighted
        set(value) {
            highlighted = value
        }

    private var labelVisible = false

    private var trackVisible = false

    var isLabelVisible: Boolean
        get() = labelVisible
        set(value) {
            // The equality check skips refreshLayers when the value is unchanged, so repeated sets
            // of the same value do no work.
            if (labelVisible != value) {
                labelVisible = value
                refreshLayers()
            }
        }

    var isTrackVisible: Boolean
        get() = trackVisible
        set(value) {
            if (trackVisible != value) {
                trackVisible = value
                refreshLayers()
            }
        }

    private fun refreshLayers() {
        // The current values of both flags go to each cluster, even when only one of them changed.
        for (cluster in getClusters()) {
            cluster.setVisible(trackVisible)
            cluster.setFavorite(labelVisible)
        }
    }

    private val trackGraphic by lazy {
        PolylineBuilder(SpatialReferences.getWgs84()).apply {
            tour.trackpoints.forEach {
                addPoint(it.longitude, it.latitude)
            }
        }.let {
            Graphic(it.toGeometry(),
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID, trackColor,
                    TRACK_WIDTH
                )
            )
        }
    }

    /**
     * Holds the same polyline as trackGraphic; zoomToTour reads its extent. A blank chapterOpsId
     * selects the hiking track color, and any other value the default track color.
     */
    val highlightGraphic by lazy {
        PolylineBuilder(SpatialReferences.getWgs84()).apply {
            tour.trackpoints.forEach {
                addPoint(it.longitude, it.latitude)
            }
        }.let {
            Graphic(it.toGeometry(),
                if (tour.chapterOpsId.isBlank()) SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    ContextCompat.getColor(context, R.color.dorlaTecTrackOpaqueHiking),
                    TRACK_WIDTH
                )
                else SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    trackColor, TRACK_WIDTH
                )
            )
        }
    }

    /**
     * Read only by addTo, and only while SHOW_DEBUG_GRAPHICS is true, so it is normally never
     * built.
     */
    private val labelGraphic by lazy {
        val symbol = CompositeSymbol()
        symbol.symbols.add(SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, markerColor,
            40f).apply {
            outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2f)
        })
        symbol.symbols.add(TextSymbol().apply {
            text = tour.id.toString()
            size = 17f
            fontWeight = TextSymbol.FontWeight.BOLD
            val iconSize = (symbol.symbols[0] as SimpleMarkerSymbol).offsetY
            offsetY = iconSize
            color = Color.WHITE
        })
        // Placed at the first trackpoint.
        Graphic(createStartPoint, symbol)
    }

    private val createEndPoint: Point
        get() = Point(
            tour.trackpoints.last().longitude,
            tour.trackpoints.last().latitude, SpatialReferences.getWgs84()
        )

    private val createStartPoint: Point
        get() = Point(
            tour.trackpoints.first().longitude,
            tour.trackpoints.first().latitude, SpatialReferences.getWgs84()
        )

    val center: Point
        get() {
            // Plain mean of the coordinates, not weighted by segment length; for example,
            // longitudes 10.0, 10.2 and 10.4 give 10.2.
            val xc = tour.trackpoints.sumByDouble { it.longitude } / tour.trackpoints.size
            val yc = tour.trackpoints.sumByDouble { it.latitude } / tour.trackpoints.size
            return Point(xc, yc, SpatialReferences.getWgs84())
        }

    /**
     * Debug-only marker: a MARKER_SIZE circle in markerColor with a smaller white square drawn on
     * top.
     */
    private val startGraphic by lazy {
        val symbol1 =
            SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, markerColor, MARKER_SIZE)
        val symbol2 =
            SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.WHITE, WAYPOINT_SIZE)
        CompositeSymbol().apply {
            symbols.add(symbol1)
            symbols.add(symbol2)
        }.let {
            Graphic(createEndPoint, it)
        }
    }

    private val waypointGraphics by lazy {
        // One graphic per waypoint, in list order. Each is tagged with WAYPOINT_KEY so that code
        // reading the overlay can recognise it as a waypoint.
        tour.waypoints.map { waypoint ->

            val waypointIcon =
                SimpleMarkerSymbol(
                    SimpleMarkerSymbol.Style.CIRCLE, ContextCompat.getColor(
                        context, R.color.white
                    ), LABEL_SIZE
                ).apply {
                    outline = SimpleLineSymbol(
                        SimpleLineSymbol.Style.SOLID, ContextCompat.getColor(
                            context, R.color.colorWaypointOutline
                        ), 2f
                    )
                }
            // The waypoint number is centered on a white circle whose outline shares the text
            // color.
            val symbol2 =
                TextSymbol(
                    WAYPOINT_SIZE,
                    waypoint.number.toString(),
                    ContextCompat.getColor(context, R.color.colorWaypointOutline),
                    TextSymbol.HorizontalAlignment.CENTER,
                    TextSymbol.VerticalAlignment.MIDDLE
                )
            val simpleMarkerCompositeSymbol = CompositeSymbol().apply {
                symbols.add(waypointIcon)
                symbols.add(symbol2)
            }

            Point(
                waypoint.longitude,
                waypoint.latitude, SpatialReferences.getWgs84()
            ).let {
                Graphic(it, simpleMarkerCompositeSymbol).apply {
                    attributes.put(ToursGraphicalLayer.WAYPOINT_KEY, true)
                }
            }

        }
    }

    fun addTo(
        tourGraphicsOverlay: GraphicsOverlay,
        mapView: MapView,
        padding: Float = 1.0f,
        color: Int
    ) {

        (trackGraphic.symbol as SimpleLineSymbol).color = color

        // The track is added before the markers, so the waypoints draw above it.
        tourGraphicsOverlay.graphics.add(trackGraphic)

        if (SHOW_DEBUG_GRAPHICS) {
            tourGraphicsOverlay.graphics.add(labelGraphic)
            tourGraphicsOverlay.graphics.add(startGraphic)
        }

        // The first waypoint is skipped; only the rest get markers.
        waypointGraphics.drop(1).forEach {
            tourGraphicsOverlay.graphics.add(it)
        }

        // Zooming comes last, after the graphics are in the overlay.
        zoomToTour(padding, mapView)
    }

    /**
     * Zooms the map view to the tour's bounding box with an adjustable padding.
     *
     * @param padding Padding factor to adjust the zoom level.
     * @param mapView The map view to zoom into.
     */
    private fun zoomToTour(padding: Float, mapView: MapView) {
        // Only the bottom edge moves: newY = yMin - height * 2 * (1 - padding) * 1.2. With padding
        // 1.0 the box is unchanged; with padding 0.5 and a height of 100, the bottom drops by 120,
        // leaving room below the track. The 50.0 is the margin, in device-independent pixels, that
        // the view keeps around the envelope.
        highlightGraphic.geometry.extent.apply {
            val height = this.height
            val paddingFactor = 2f
            val newY = this.yMin - height * (paddingFactor - padding * paddingFactor) * 1.2f
            mapView.setViewpointGeometryAsync(
                Envelope(
                    this.xMin,
                    newY,
                    this.xMax,
                    this.yMax,
                    this.spatialReference
                ), 50.0
            )
        }
    }

    fun clearOverlay(graphicsOverlay: GraphicsOverlay) {
        // Clears every graphic in the overlay, not only the ones this tour added.
        graphicsOverlay.graphics.clear()
    }

    companion object {
        private val TAG = TourGraphic::class.java.simpleName
        private const val SHOW_DEBUG_GRAPHICS = false

        private const val TRACK_WIDTH = 5f

        private const val MARKER_SIZE = 37f
        private const val LABEL_SIZE = 28f
        private const val WAYPOINT_SIZE = 16f
    }

}
