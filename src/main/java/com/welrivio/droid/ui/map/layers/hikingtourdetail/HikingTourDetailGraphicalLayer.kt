/*
 * A map layer for one hiking tour. It draws the tour's start markers and waypoints into the
 * inherited graphics overlay and the chapter POI graphics into a second overlay of its own, and it
 * keeps the point-detail panel and the altitude panel in step with the view model. Map taps go
 * through onGraphicIdentified into the view model, and the LiveData observers registered in show
 * then fill the panel, zoom the map and mark the selected graphic. hikingTourDetailViewModel must
 * be assigned, and setMapView called, before show or any panel listener runs.
 */
package com.welrivio.droid.ui.map.layers.hikingtourdetail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.mapview.MapArguments
import app.map.clusters.PoiMarker
import app.map.clusters.TourOverlay
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrivio.droid.R
import com.welrivio.droid.ui.map.layers.MapLayer
import app.extensions.navigateIfFound
import app.tour.files.TourImageFile
import hiking.usecase.HikingMapViewModel
import app.logging.Logger
import navigation.NavControllerProvider

class HikingTourDetailGraphicalLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MapLayer(context, attrs, defStyleAttr) {

    /**
     * Holds the chapter POI graphics. setMapView inserts it at index 0 of the map's overlays, and
     * show limits it to scales finer than 1:35000.
     */
    private val hikingGraphicsOverlay: GraphicsOverlay = GraphicsOverlay()
    /**
     * Keeps the last non-null value from getHasAccess.
     */
    private var isLoading: Boolean = false

    lateinit var hikingTourDetailViewModel: HikingMapViewModel

    companion object {}

    init {
        inflate(context, mmv.mmtravel.R.layout.map_view_hiking_tourdetail_graphical_layer, this)

        // Clearing both selections makes the observers hide the panel and clear the selection
        // highlight.
        findViewById<TourPointPanel>(R.id.tourPointPanel).setOnCloseClickedListener {
            hikingTourDetailViewModel.selectWaypointById(null)
            hikingTourDetailViewModel.selectChapterById(null)
        }

        // After toggling, the current chapter or waypoint is pushed back into the panel so that it
        // redraws the bookmark state.
        findViewById<TourPointPanel>(R.id.tourPointPanel).setBookmarkClickedListener {
            hikingTourDetailViewModel.toggleFavorites()
            (hikingTourDetailViewModel.getSelectedChapter().value as PoiMarker?)?.let {
                findViewById<TourPointPanel>(R.id.tourPointPanel).setHikingPoi(it)
            }
            (hikingTourDetailViewModel.getSelectedWaypoint().value as TourOverlay.WaypointWithFavorite?)?.let {
                findViewById<TourPointPanel>(R.id.tourPointPanel).setWaypoint(it)
            }
        }

        // A chapter is passed to note creation by its POI uniqueId, and a waypoint by its own id
        // together with its tour id.
        findViewById<TourPointPanel>(R.id.tourPointPanel).setNoteClickedListener {
            (hikingTourDetailViewModel.getSelectedChapter().value as PoiMarker?)?.let {
                val bundle = Bundle()
                bundle.putString("selectedPoi", it.poi.uniqueId)
                NavControllerProvider.getNavController(this.mapFragment).navigateIfFound(
                    mmv.mmtravel.R.id.action_hiking_tour_detail_to_create_note,
                    bundle
                )
            }
            (hikingTourDetailViewModel.getSelectedWaypoint().value as TourOverlay.WaypointWithFavorite?)?.let {
                val bundle = Bundle()
                bundle.putLong("SELECTED_WAYPOINT_ID", it.waypoint.id)
                bundle.putLong("SELECTED_WAYPOINT_TOUR_ID", it.waypoint.tourId)
                NavControllerProvider.getNavController(this.mapFragment).navigateIfFound(
                    mmv.mmtravel.R.id.action_hiking_tour_detail_to_create_note,
                    bundle
                )
            }
        }

        // The image viewer receives the absolute path of the downloaded image file.
        findViewById<AltitudeImagePanel>(R.id.altitudeProfilePanel).setOnImageClickedListener {
            val bundle = Bundle().apply {
                putString("FULL_IMAGE_PATH", it.downloadDestination.absolutePath)
            }

            NavControllerProvider.getNavController(this.mapFragment).navigateIfFound(
                mmv.mmtravel.R.id.action_ebook_to_imageview,
                bundle
            )
        }
    }

    /**
     * A null value leaves the previous flag unchanged.
     */
    private fun onLoadingChanged(isLoading: Boolean?) {
        isLoading?.let {
            this.isLoading = isLoading
        }
    }

    /**
     * The altitude button is shown only when the tour has an image. The image is loaded into the
     * panel straight away, so it is ready when the button opens the panel.
     */
    private fun onAltitudeImageChanged(imageFile: TourImageFile?) {
        if (imageFile == null) {
            findViewById<FloatingActionButton>(R.id.tour_hiking_altitude_fab).visibility = GONE
        } else {
            findViewById<FloatingActionButton>(R.id.tour_hiking_altitude_fab).visibility = VISIBLE
            findViewById<AltitudeImagePanel>(R.id.altitudeProfilePanel).setAltitudeProfileImage(
                imageFile
            )
        }
    }

    /**
     * Null clears the highlight and hides the panel. Otherwise the panel is filled and shown, and
     * the altitude sheet is hidden so that only one sheet is open. The map then zooms to the
     * point.
     */
    private fun onWaypointChanged(waypoint: TourOverlay.WaypointWithFavorite?) {
        if (waypoint == null) {
            updateSelectionState()
            findViewById<TourPointPanel>(R.id.tourPointPanel).hide()
        } else {
            findViewById<TourPointPanel>(R.id.tourPointPanel).setWaypoint(waypoint)
            findViewById<TourPointPanel>(R.id.tourPointPanel).show()
            findViewById<AltitudeImagePanel>(R.id.altitudeProfilePanel).hidePanel()
            updateSelectionState()
            zoomToPoint(waypoint.point)
        }
    }

    private fun onHikingPoiChanged(poi: PoiMarker?) {
        if (poi == null) {
            updateSelectionState()
            findViewById<TourPointPanel>(R.id.tourPointPanel).hide()
        } else {
            findViewById<TourPointPanel>(R.id.tourPointPanel).setHikingPoi(poi)
            findViewById<TourPointPanel>(R.id.tourPointPanel).show()
            findViewById<AltitudeImagePanel>(R.id.altitudeProfilePanel).hidePanel()
            updateSelectionState()
            zoomToPoint(poi.getWebMercatorLocation())
        }
    }

    /**
     * A null list keeps the current graphics. A non-null list replaces them all, so an empty list
     * clears the overlay.
     */
    private fun onGraphicsListChanged(poiList: List<PoiMarker>?) {
        if (poiList != null) {
            hikingGraphicsOverlay.graphics.clear()
            poiList.forEach {
                hikingGraphicsOverlay.graphics.add(it.graphic)
            }
        }
    }

    /**
     * Each chapter graphic is selected only when its POI id matches the selected chapter's POI id.
     * For example, with chapters 3 and 7 and chapter 7 selected, only 7 is highlighted; with no
     * selection, none are. The selected waypoint, or null, is then passed on to the tour overlay.
     */
    private fun updateSelectionState() {
        hikingTourDetailViewModel.getChapters().value?.forEach {
            val graphic = it.graphic
            val selected = hikingTourDetailViewModel.getSelectedChapter().value
            val isSelected = selected?.poi?.let { mapPoi ->
                it.poi.id == mapPoi.id
            } ?: false
            graphic.setSelected(isSelected)

        }

        hikingTourDetailViewModel.getSelectedTour().value?.apply {
            this.selectWaypoint(hikingTourDetailViewModel.getSelectedWaypoint().value?.waypoint)
        }
    }

    fun loadMapArguments(mapArguments: MapArguments) {
        hikingTourDetailViewModel.applyMapArguments(mapArguments)
    }

    /**
     * Zooms back to the current selection. If both a waypoint and a chapter are selected, the
     * chapter zoom runs last.
     */
    override fun onReset() {
        hikingTourDetailViewModel.getSelectedWaypoint().value?.let {
            zoomToPoint(it.point)
        }

        hikingTourDetailViewModel.getSelectedChapter().value?.let {
            zoomToPoint(it.getWebMercatorLocation())
        }
    }

    /**
     * Returns true when the tap is consumed. When the inherited overlay is hidden or nothing was
     * hit, only the waypoint selection is cleared. Waypoint graphics are checked before chapter
     * POIs, and both ids are read as Long.
     */
    override fun onGraphicIdentified(selectedGraphic: Graphic?): Boolean {
        return if (!graphicsOverlay.isVisible || selectedGraphic == null) {
            hikingTourDetailViewModel.selectWaypointById(null)
            false
        } else if (selectedGraphic.attributes.containsKey("WAYPOINT")) {
            val waypointId = selectedGraphic.attributes["WAYPOINT_ID"] as Long
            hikingTourDetailViewModel.selectWaypointById(waypointId)
            true
        } else if (selectedGraphic.attributes.containsKey("HIKING_GRAPHIC_POI")) {
            val poiId = selectedGraphic.attributes["HIKING_GRAPHIC_POI_ID"] as Long
            hikingTourDetailViewModel.selectChapterById(poiId)
            true
        } else false
    }

    override fun show(mapArguments: MapArguments) {
        // Any arguments that are not of the extent kind end the call before anything is shown or
        // observed.
        if (!MapArguments.KIND_EXTENT.equals(mapArguments.primaryId)) return
        super.show(mapArguments)

        // Chapter markers disappear once the map is zoomed out beyond 1:35000.
        hikingGraphicsOverlay.minScale = 35000.0

        hikingTourDetailViewModel.getSelectedTour().observe(mapFragment) { onHikingMapTourChanged(it) }
        hikingTourDetailViewModel.getHasAccess().observe(mapFragment) { onLoadingChanged(it) }

        hikingTourDetailViewModel.getTourDetail().observe(mapFragment) {
            onAltitudeImageChanged(it)
        }

        hikingTourDetailViewModel.getSelectedWaypoint().observe(mapFragment) { onWaypointChanged(it) }
        hikingTourDetailViewModel.getSelectedChapter().observe(mapFragment) { onHikingPoiChanged(it) }
        hikingTourDetailViewModel.getChapters().observe(mapFragment) { onGraphicsListChanged(it) }

        findViewById<FloatingActionButton>(R.id.tour_hiking_altitude_fab).setOnClickListener {
            onAltitudeFabClicked(it)
        }

        findViewById<TourPointPanel>(R.id.tourPointPanel).setEbookClickedListener {
            hikingTourDetailViewModel.openEbook()
            this.mapFragment.getInteractionListener()?.get()?.compact()
        }

        // Called after every observer and listener is registered.
        hikingTourDetailViewModel.loadTour()
    }

    /**
     * Null is ignored. After the tour is drawn, the fragment is told the tour is drawn.
     */
    private fun onHikingMapTourChanged(hikingMapTour: TourOverlay?) {
        if (hikingMapTour != null) {
            drawHikingMapTour(hikingMapTour)
            mapFragment.onTourDrawn()
        }
    }

    private fun onAltitudeFabClicked(view: View) {
        findViewById<AltitudeImagePanel>(R.id.altitudeProfilePanel).showPanel()
        findViewById<TourPointPanel>(R.id.tourPointPanel).hide()
    }

    /**
     * The layer's own chapter overlay is removed together with the inherited one.
     */
    override fun removeGraphicsOverlay() {
        super.removeGraphicsOverlay()

        mapView.graphicsOverlays?.remove(hikingGraphicsOverlay)
    }

    override fun setMapView(mapView: MapView) {
        super.setMapView(mapView)

        // The contains check stops repeated setMapView calls from adding the overlay twice.
        if (!mapView.graphicsOverlays.contains(hikingGraphicsOverlay)) {
            mapView.graphicsOverlays?.add(0, hikingGraphicsOverlay)
        }

        mapView.selectionProperties.color =
            ContextCompat.getColor(context, mmv.mmtravel.R.color.action2PremiumPurple)
    }

    /**
     * The point is projected to Web Mercator, and the map moves only if the point lies outside the
     * visible area or the map scale is above 1:20000. For example, a visible point at 1:10000
     * leaves the view unchanged, while at 1:50000 the view jumps to 1:5000. A NullPointerException
     * from the mapping library is logged instead of being thrown.
     */
    fun zoomToPoint(position: Point, scale: Double = 5000.0) {
        try {
            val projectedGeom =
                GeometryEngine.project(position, SpatialReferences.getWebMercator()) as Point
            val viewpoint = Viewpoint(projectedGeom, scale)

            if (!GeometryEngine.within(projectedGeom, mapView.visibleArea) || mapView.mapScale > 20000.0) {
                mapView.setViewpoint(viewpoint)
            }

        } catch (e: java.lang.NullPointerException) {
            Logger.error(
                "Exception",
                "Esri framework throws exception because a non nullable parameter is supposed to be null"
            )
        }

    }

    /**
     * The route overlay is cleared before redrawing, and the map zooms to the whole tour only when
     * no filter is active. Start markers are added before waypoints.
     */
    fun drawHikingMapTour(hikingMapTour: TourOverlay) {
        graphicsOverlay.graphics.clear()

        if (hikingTourDetailViewModel.hasNoFilter()) {
            hikingMapTour.zoomTo(1.0f, mapView)
        }

        hikingMapTour.addStartMarkers(graphicsOverlay)
        hikingMapTour.addWaypoints(graphicsOverlay)
    }
}
