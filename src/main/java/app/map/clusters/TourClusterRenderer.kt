/*
 * Builds the map graphics for tours: one numbered graphic per cluster, and for a single tour a
 * highlight graphic plus a numbered square label. Every graphic it returns carries the tours layer
 * flag and the tour ids as attributes. Colors are read from resources once, when the renderer is
 * created.
 */
package app.map.clusters

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import clustering.ClusterGraphicFactory
import clustering.ClusterSymbols
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.welrivio.droid.ui.map.layers.tours.ToursGraphicalLayer
import mmv.mmtravel.R

class TourClusterRenderer(context: Context) : ClusterSymbols(), ClusterGraphicFactory<TourGraphic> {
    private val clusterColor = ContextCompat.getColor(context, R.color.colorCluster)
    private val trackColor = ContextCompat.getColor(context, R.color.dorlaTecTrackPrimary)
    private val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)

    override fun createClusterGraphic(items: List<TourGraphic>, position: Point): Graphic {
        // The label is the item count, so three tours give the text 3, and the same count is
        // passed as the cluster size.
        val symbol = createClusterSymbol(items.size.toString() + "", clusterColor, items.size)
        val graphic = Graphic(position, symbol)
        // Flags the cluster with the tours layer key, the same flag every item graphic gets in
        // createSingleGraphic.
        graphic.attributes.put(ToursGraphicalLayer.TOUR_KEY, true)
        // Each tour id becomes its own attribute, keyed by the id's text. For example, tours 7 and
        // 12 add 7 → 7 and 12 → 12; duplicate ids collapse into one attribute.
        for (i in items.indices) {
            graphic.attributes.put(items[i].tour.id.toString() + "", items[i].tour.id)
        }
        return graphic
    }

    override fun createSingleGraphic(item: TourGraphic, position: Point): List<Graphic> {
        val symbol = createLabelSymbol(item.markerColor, item.tour.number.toString() + "")
        val graphic = Graphic(position, symbol)
        // The highlight graphic comes first in the returned list, and both graphics receive
        // identical attributes, so either one identifies the tour.
        val list = listOf<Graphic>(item.highlightGraphic, graphic)
        list.forEach { g ->
            g.attributes.put(ToursGraphicalLayer.TOUR_KEY, true)
            // A blank chapterOpsId marks the tour as GPX; any other value marks it as APP.
            if (item.tour.chapterOpsId.isBlank())
                g.attributes.put("TOUR_TYPE", "GPX")
            else
                g.attributes.put("TOUR_TYPE", "APP")

            g.attributes.put("TOUR_ID", item.tour.id)
        }
        return list
    }

    override fun getNoteIcon(): PictureMarkerSymbol? = null

    override fun getBookmarkIcon(): PictureMarkerSymbol? = null

    override fun updateGraphicSymbols(_graphics: List<Graphic>, bookmarkIcon: PictureMarkerSymbol, noteIcon: PictureMarkerSymbol, state: PoiStatus) {
        // TODO does anything need to be done here?
    }

    /**
     * Overlays a bold text label on a 40-unit square marker of the given color, outlined in white
     * with width 1.
     */
    protected fun createLabelSymbol(color: Int, text: String): CompositeSymbol {
        val symbol = CompositeSymbol()

        // Create SimpleMarkerSymbol
        val markerSymbol = SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, color, 40f)
        val outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 1f)
        markerSymbol.outline = outline
        symbol.symbols.add(markerSymbol)

        // Create Text Symbol
        val textSymbol = TextSymbol()
        textSymbol.text = text
        textSymbol.size = 17f
        textSymbol.fontWeight = TextSymbol.FontWeight.BOLD
        textSymbol.offsetY = markerSymbol.offsetY
        // White text is used only when the marker color exactly equals the primary color; every
        // other marker color gets the track color for its text.
        if (color == primaryColor) {
            textSymbol.color = Color.WHITE
        } else {
            textSymbol.color = trackColor
        }
        symbol.symbols.add(textSymbol)
        return symbol
    }
}
