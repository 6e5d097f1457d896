/*
 * Builds the ArcGIS map graphics for point-of-interest clustering: a numbered cluster symbol for a
 * group of PoiItems, or a single icon graphic for one item. Each graphic carries a "Poi"
 * attribute, false for clusters and true for single items, so code that later walks the graphics
 * can tell the two kinds apart. The bookmark and note picture symbols are loaded once, on first
 * use, and every single-item graphic shares them.
 */
package app.map.clusters

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.extensions.applyPoiIcons
import clustering.ClusterGraphicFactory
import clustering.ClusterSymbols
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import mmv.mmtravel.R

class ClusterSymbolFactory(context: Context) : ClusterSymbols(), ClusterGraphicFactory<PoiItem> {

    /**
     * The first read blocks the calling thread on get() until the picture symbol is ready; later
     * reads return the same instance.
     */
    private val bookmarkDrawable: PictureMarkerSymbol by lazy {
        val pinDrawable =
            ContextCompat.getDrawable(context, R.drawable.bookmark_default_icon) as BitmapDrawable
        PictureMarkerSymbol.createAsync(pinDrawable).get()
    }

    private val noteIconDrawable: PictureMarkerSymbol by lazy {
        val pinDrawable =
            ContextCompat.getDrawable(context, R.drawable.note_icon) as BitmapDrawable
        PictureMarkerSymbol.createAsync(pinDrawable).get()
    }

    /**
     * Resolved at construction, unlike the two icons, which wait for first use.
     */
    private val clusterColor = ContextCompat.getColor(context, R.color.colorCluster)

    override fun getBookmarkIcon(): PictureMarkerSymbol {
        return bookmarkDrawable
    }

    override fun getNoteIcon(): PictureMarkerSymbol {
        return noteIconDrawable
    }

    override fun createClusterGraphic(
        items: List<PoiItem>,
        position: Point
    ): Graphic {
        // The item count is both the label text and the size input; for example, 12 items give the
        // label "12" and a size value of 12.
        return Graphic(
            position, createClusterSymbol(
                "" + items.size, clusterColor,
                items.size
            )
        ).also { graphic ->
            graphic.attributes.put("Poi", false)
        }
    }

    override fun updateGraphicSymbols(
        _graphics: List<Graphic>,
        bookmarkIcon: PictureMarkerSymbol,
        noteIcon: PictureMarkerSymbol,
        state: PoiStatus
    ) {
        for (graphic in _graphics) {
            // Applies the icons passed in, not the cached ones, with the same state for every
            // graphic in the list.
            graphic.applyPoiIcons(bookmarkIcon, noteIcon, state)
        }
    }

    override fun createSingleGraphic(
        item: PoiItem,
        position: Point
    ): List<Graphic> {
        // A single item still goes back as a one-element list, as the interface requires.
        return listOf<Graphic>(
            Graphic(
                position, createIconSymbol(
                    item.color, bookmarkDrawable, noteIconDrawable, item.selected, item.favorite
                )
            ).also { graphic ->
                graphic.attributes.put("Poi", true)
            }
        )
    }

}
