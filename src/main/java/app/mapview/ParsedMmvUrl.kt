package app.mapview

import android.content.Context
import android.view.MotionEvent
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener
import com.esri.arcgisruntime.mapping.view.MapView

/**
 * The map's touch listener. A tap on a graphic is handed to the layers (onGraphicIdentified, which
 * selects, then onGraphicTap, which opens a cluster's list); a tap on an empty spot becomes a
 * WGS 84 map point (x longitude, y latitude, as the layers read it) for MapFragment.onMapTapped.
 * displayInEurasia is the map's display flag, handed over when the view is built.
 */
class ParsedMmvUrl(
    context: Context,
    mapView: MapView,
    private val fragment: MapFragment,
    val displayInEurasia: Boolean
) : DefaultMapViewOnTouchListener(context, mapView) {

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        val screenPoint = android.graphics.Point(Math.round(event.x), Math.round(event.y))
        val mapPoint = mMapView.screenToLocation(screenPoint) ?: return false
        val identify = mMapView.identifyGraphicsOverlaysAsync(screenPoint, TAP_TOLERANCE, false, 1)
        identify.addDoneListener {
            val graphic = identify.get().firstOrNull()?.graphics?.firstOrNull()
            if (graphic != null) {
                fragment.notifyGraphicRemoved(graphic)
                fragment.notifyGraphicAdded(graphic)
            } else {
                fragment.onMapTapped(GeometryEngine.project(mapPoint, SpatialReferences.getWgs84()) as Point)
            }
        }
        return true
    }

    companion object {
        private const val TAP_TOLERANCE = 10.0
    }
}
