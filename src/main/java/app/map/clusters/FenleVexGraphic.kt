/*
 * Wraps one FenleVex record as a map graphic: its longitude and latitude become a WGS84 point,
 * with a Web Mercator copy projected alongside. The graphic is built lazily on first access, so
 * the first read of graphic pays for loading the icon, including a read through select or
 * deselect. Selection state lives in isSelected and changes only through select and deselect,
 * which also restyle the graphic.
 */
package app.map.clusters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.extensions.dimTour
import app.extensions.highlightTour
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.welrivio.core.data.local.userpois.FenleVex
import com.welrivio.droid.ui.map.layers.userpois.UserPoisGraphicalLayer
import mmv.mmtravel.R

class FenleVexGraphic (val context: Context, val fenleVex: FenleVex) {

    var isSelected = false
        private set

    val wgs84Location = Point(fenleVex.longitude, fenleVex.latitude, SpatialReferences.getWgs84())

    /**
     * The projection runs once at construction; later changes to fenleVex do not update either
     * location.
     */
    val mercatorLocation = GeometryEngine.project(wgs84Location, SpatialReferences.getWebMercator()) as Point

    /**
     * The tag marks the graphic as a user POI, and the id lets a hit on the map be traced back to
     * this fenleVex.
     */
    val graphic by lazy {
        createGraphic().also { graphic ->
            graphic.attributes.put(UserPoisGraphicalLayer.fenleVexTag, true)
            graphic.attributes.put(UserPoisGraphicalLayer.fenleVexIdKey, fenleVex.id)
        }
    }

    private fun createGraphic(): Graphic {
        // A 37-unit circle in the primary color with a 1-unit white outline forms the background
        // the pin icon is drawn over.
        val pointSymbol = SimpleMarkerSymbol(
            SimpleMarkerSymbol.Style.CIRCLE, ContextCompat.getColor(
                context, R.color.colorPrimary
            ), 37f
        )
        pointSymbol.outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 1f)
        val pinDrawable =
            ContextCompat.getDrawable(context, R.drawable.location_icon) as BitmapDrawable

        val iconFuture = PictureMarkerSymbol.createAsync(pinDrawable)
        // get() blocks until the picture symbol is created, so the graphic is built synchronously
        // on whichever thread first reads graphic.
        val iconSymbol = iconFuture.get()

        // Symbols later in the list draw on top, so the icon sits above the circle.
        val poiGraphicSymbol = CompositeSymbol().apply {
            symbols.add(pointSymbol)
            symbols.add(iconSymbol)
        }

        // The graphic uses the WGS84 point, not mercatorLocation.
        return Graphic(wgs84Location, poiGraphicSymbol)
    }

    fun select() {
        isSelected = true
        graphic.highlightTour()
    }

    fun deselect() {
        isSelected = false
        graphic.dimTour()
    }

}
