/*
 * Turns a POI into a single ArcGIS map graphic for the clustering layer, placed at the POI's WGS84
 * coordinates. The graphic and the icon drawable are both lazy, so nothing is built until graphic
 * is first read, and the same Graphic object is returned after that. The graphic carries
 * attributes marking it as a POI graphic and recording the POI id, so code that reads a graphic's
 * attributes can trace it back to this POI.
 */
package app.map.clusters

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.extensions.mapColorRes
import app.extensions.mapIconDrawable
import clustering.ClusterItem
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.welrivio.core.data.remote.pois.Poi
import mmv.mmtravel.R

class PoiMarker(
    val context: Context,
    val poi: Poi,
    val hiking: Boolean
) : ClusterItem<PoiMarker>(poi.longitude, poi.latitude) {

    var selected: Boolean = false

    var highlighted: Boolean = false

    /**
     * Null when the POI has no icon drawable; createGraphic then falls back to a plain colored
     * circle.
     */
    private val picture: BitmapDrawable? by lazy {

        poi.mapIconDrawable(context)
    }

    val graphic: Graphic by lazy { createGraphic() }

    companion object

    // Uses the POI's icon if there is one, otherwise a colored circle.
    private fun createGraphic(): Graphic {
        val symbol =
            this.picture?.let {

                // Calling get() blocks until the asynchronous symbol creation has finished, so the
                // first read of graphic waits on it.
                PictureMarkerSymbol.createAsync(it).get()
            }
                ?: run {

                    // The fallback is a 24-unit circle in the POI's map color with a 2-unit white
                    // outline, so it stays visible on dark backgrounds.
                    SimpleMarkerSymbol(
                        SimpleMarkerSymbol.Style.CIRCLE,
                        ContextCompat.getColor(context, poi.mapColorRes()),
                        24f
                    ).apply {

                        setOutline(
                            SimpleLineSymbol(
                                SimpleLineSymbol.Style.SOLID,
                                ContextCompat.getColor(context, R.color.white),
                                2f
                            )
                        )
                    }
                }

        Point(
            poi.longitude,
            poi.latitude,
            SpatialReferences.getWgs84()
        ).let { point ->

            val result = Graphic(point, symbol)

            // The attribute keys are fixed strings; any code that looks graphics up by them must
            // use exactly the same keys.
            result.attributes["HIKING_GRAPHIC_POI"] = true
            result.attributes["HIKING_GRAPHIC_POI_ID"] = poi.id

            return result
        }
    }
}
