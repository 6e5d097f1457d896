/*
 * Helpers for map symbols: highlight or dim graphics, build a circle sized by item count with a
 * centered label for clusters, and build a fixed-size circle carrying bookmark and note icons for
 * single items. The select and deselect methods match the signatures in ClusterGraphicFactory.
 */
package clustering

import android.graphics.Color
import app.extensions.dimTour
import app.extensions.highlightTour
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.TextSymbol
import kotlin.math.log10

open class ClusterSymbols {
    companion object {
        private const val scaleFactor = 10.0
        private const val baseRadius = 37f
        private const val textSize = 16f
        private const val textColor = -1
    }

    fun selectGraphics(graphics: List<Graphic>) {
        graphics.forEach { graphic ->
            graphic.highlightTour()
        }
    }

    fun deselectGraphics(graphics: List<Graphic>) {
        graphics.forEach { graphic ->
            graphic.dimTour()
        }
    }

    protected fun createClusterSymbol(text: String, color: Int, count: Int): CompositeSymbol {
        val symbol = CompositeSymbol()

        // Size grows with the log of the count: 10 items give 10 * 1 + 37 = 47, and 100 items give
        // 57.
        val size = (scaleFactor * log10(count.toDouble()) + baseRadius).toInt()
        val markerSymbol = SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, size.toFloat())
        symbol.symbols.add(markerSymbol)

        val textSymbol = TextSymbol(
            textSize,
            text,
            textColor,
            TextSymbol.HorizontalAlignment.CENTER,
            TextSymbol.VerticalAlignment.MIDDLE
        )
        symbol.symbols.add(textSymbol)

        // The outline is set on the marker after it joins the composite.
        markerSymbol.outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.LTGRAY, 1f)

        return symbol
    }

    protected fun createIconSymbol(
        color: Int,
        bookmarkIcon: PictureMarkerSymbol,
        noteIcon: PictureMarkerSymbol,
        hasBookmark: Boolean,
        hasNote: Boolean,
    ): CompositeSymbol {
        val symbol = CompositeSymbol()

        // A single-item marker uses baseRadius directly as its size.
        val markerSymbol = SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, baseRadius)
        symbol.symbols.add(markerSymbol)

        // The given icons are resized and their offsets set in place, so the same instances carry
        // these settings into any other symbol that uses them.
        bookmarkIcon.height = 16f
        bookmarkIcon.width = 16f
        noteIcon.height = 16f
        noteIcon.width = 16f


        // With both icons they sit 8 units either side of center; a lone icon is reset to offset
        // 0, since a shared instance may still hold 8 or -8 from an earlier call; with neither
        // only the circle remains.
        if (hasBookmark && hasNote) {
            bookmarkIcon.offsetX = 8f
            noteIcon.offsetX = -8f
            symbol.symbols.add(bookmarkIcon)
            symbol.symbols.add(noteIcon)
        } else if (hasBookmark) {
            bookmarkIcon.offsetX = 0f
            symbol.symbols.add(bookmarkIcon)
        } else if (hasNote) {
            noteIcon.offsetX = 0f
            symbol.symbols.add(noteIcon)
        }

        return symbol
    }

}
