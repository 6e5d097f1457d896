/*
 * Base view for a layer drawn on an ArcGIS MapView. setMapView must run first: it stores the map,
 * adds the shared graphicsOverlay once, records scale and zoom, registers this layer for scale and
 * navigation events, and then calls addOverlay. After that, every scale change and every end of
 * navigation runs updateMapScale. That method stores the zoom level and zoom direction and then
 * calls refreshLayer. The other open methods are empty or false-returning hooks for subclasses.
 */
package com.welrivio.droid.ui.map.layers

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.extensions.computeZoomLevel
import app.mapview.MapArguments
import app.mapview.MapFragment
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.mapping.view.NavigationChangedEvent
import com.esri.arcgisruntime.mapping.view.NavigationChangedListener

abstract class MapLayer: RelativeLayout, MapScaleChangedListener,
    NavigationChangedListener {
    /**
     * Set only through setMapView; reading it before then throws, since it is lateinit.
     */
    protected lateinit var mapView: MapView
        private set
    lateinit var mapFragment: MapFragment
    /**
     * Latest zoom level minus the previous one, e.g. 12 then 14 gives 2; 0 when the level is
     * unchanged.
     */
    var zoomDirection = 0
    var currentMapScale = 0.0
    var lastZoomLevel = 0
    val graphicsOverlay = GraphicsOverlay()

    /**
     * Cast on first use; throws ClassCastException if the view's context is not a
     * FragmentActivity.
     */
    protected val activity : FragmentActivity
            by lazy {
                context as FragmentActivity
            }

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)

    open fun show(mapArguments: MapArguments) {
        visibility = View.VISIBLE
    }

    open fun addOverlay() {}
    open fun removeGraphicsOverlay() {
        mapView.graphicsOverlays?.remove(graphicsOverlay)
    }

    open fun setMapView(mapView: MapView){
        this.mapView = mapView
        // Guard so that repeated setMapView calls don't add the same overlay twice.
        if (!mapView.graphicsOverlays.contains(graphicsOverlay)) {
            mapView.graphicsOverlays?.add(graphicsOverlay)
        }
        updateMapScale(mapView)
        // Removing before adding keeps this layer registered once, however often setMapView runs.
        mapView.removeMapScaleChangedListener(this)
        mapView.addMapScaleChangedListener(this)
        mapView.removeNavigationChangedListener(this)
        mapView.addNavigationChangedListener(this)
        addOverlay()
    }

    open fun onReset() {
    }
    open fun onGraphicTap(graphic: Graphic?): Boolean {
        return false
    }

    open fun onGraphicIdentified(graphic: Graphic?): Boolean {
        return false
    }

    open fun onMapTapped(mapPoint: Point) {
    }

    open fun onMenuItemSelected(item: MenuItem?): Boolean {
        return false
    }

    open fun refreshLayer() {}

    open fun createMenu(menu: Menu) {}

    /**
     * lastZoomLevel starts at 0, so the first call gives a zoomDirection equal to the whole zoom
     * level, e.g. 0 to 11 gives 11.
     */
    fun updateMapScale(mapView: MapView) {
        currentMapScale = mapView.mapScale
        val zoomLevel = mapView.computeZoomLevel()
        zoomDirection = zoomLevel - lastZoomLevel
        lastZoomLevel = zoomLevel
        refreshLayer()
    }

    override fun mapScaleChanged(event: MapScaleChangedEvent?) {
        event?.let {
            updateMapScale(event.source)
        }
    }

    override fun navigationChanged(event: NavigationChangedEvent?) {
        event?.let {
            // Skips refreshes while the map is moving and refreshes once when navigation stops.
            if (it.isNavigating) return
            updateMapScale(mapView)
        }
    }
}
