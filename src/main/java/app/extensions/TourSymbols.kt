/*
 * Restyles map graphics whose symbol is a CompositeSymbol by changing that symbol in place. Two
 * functions replace the outline of the composite's first entry, which must be a
 * SimpleMarkerSymbol, with a stronger or a fainter line. They choose it by the TOUR_TYPE attribute
 * or by the Poi and FenleVex flags. A third function rebuilds the extra layers of a Poi graphic
 * from a PoiStatus. It keeps only the first symbol and stacks bookmark and note pictures on it.
 * Graphics with any other symbol type or attributes are left unchanged.
 */
package app.extensions

import android.graphics.Color
import app.map.clusters.PoiStatus
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol

/**
 * Highlights the tour by change the color and line width of the graphic
 */
fun Graphic.highlightTour() {
    // Branches are tried in order and only the first match applies, so TOUR_TYPE wins over the Poi
    // and FenleVex flags. The first entry of the composite must be a SimpleMarkerSymbol, or the
    // cast throws.
    if (symbol is CompositeSymbol && attributes["TOUR_TYPE"] == "APP") {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol)
            .setOutline(
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    Color.parseColor("#CCAB37AF"),
                    4f
                )
            )

    } else if (symbol is CompositeSymbol && attributes["TOUR_TYPE"] == "GPX") {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.DKGRAY,
                6f
            )
        )
    } else if (symbol is CompositeSymbol && attributes["Poi"] == true) {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.DKGRAY,
                6f
            )
        )
    } else if (symbol is CompositeSymbol && attributes["FenleVex"] == true) {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.DKGRAY,
                6f
            )
        )
    }
}


/**
 * Dims the tour by change the color and line width of the graphic
 */
fun Graphic.dimTour() {
    // Mirrors highlightTour branch for branch, in the same order. The APP outline keeps the same
    // colour digits with a lower alpha byte, 66 instead of CC. The other three branches drop from
    // dark grey at width 6 to light grey at width 1.
    if (symbol is CompositeSymbol && attributes["TOUR_TYPE"] == "APP") {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol)
            .setOutline(
                SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID,
                    Color.parseColor("#66AB37AF"),
                    4f
                )
            )

    } else if (symbol is CompositeSymbol && attributes["TOUR_TYPE"] == "GPX") {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.LTGRAY,
                1f
            )
        )
    } else if (symbol is CompositeSymbol && attributes["Poi"] == true) {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.LTGRAY,
                1f
            )
        )
    } else if (symbol is CompositeSymbol && attributes["FenleVex"] == true) {
        ((symbol as CompositeSymbol).symbols.get(0) as SimpleMarkerSymbol).setOutline(
            SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                Color.LTGRAY,
                1f
            )
        )
    }

}


/**
 * bookmarkIcon and noteIcon are resized, offset and added as they are, not copied, so the caller's
 * objects carry these settings afterwards.
 */
fun Graphic.applyPoiIcons(
    bookmarkIcon: PictureMarkerSymbol,
    noteIcon: PictureMarkerSymbol,
    state: PoiStatus
) {
    // drop(1) builds a separate list, so removing entries while looping does not disturb the
    // iteration. Afterwards only index 0 remains, which keeps repeated calls from stacking icons.
    if (symbol is CompositeSymbol && attributes["Poi"] == true) {
        // keep only the base marker symbol
        for (i in (symbol as CompositeSymbol).symbols.drop(1)) {
            (symbol as CompositeSymbol).symbols.remove(i)
        }

        // The extras were already removed above, so a status with no branch leaves just the base
        // marker. Every listed status sets both icons to 16 by 16, even when only one of them is
        // added.
        when (state) {
            PoiStatus.IS_FAVORIT -> {
                bookmarkIcon.apply {
                    height = 16f
                    width = 16f
                }
                noteIcon.apply {
                    height = 16f
                    width = 16f
                }
                // The offset is reset to 0 to centre the single icon, because an earlier
                // IS_FAVORIT_AND_NOTED call may have left 8 or -8 on these same objects.
                bookmarkIcon.offsetX = 0f
                noteIcon.offsetX = 0f
                (symbol as CompositeSymbol).symbols.add(bookmarkIcon)

            }
            PoiStatus.IS_NOTED -> {
                bookmarkIcon.apply {
                    height = 16f
                    width = 16f
                }
                noteIcon.apply {
                    height = 16f
                    width = 16f
                }
                bookmarkIcon.offsetX = 0f
                noteIcon.offsetX = 0f
                (symbol as CompositeSymbol).symbols.add(noteIcon)
            }
            PoiStatus.IS_FAVORIT_AND_NOTED -> {
                bookmarkIcon.apply {
                    height = 16f
                    width = 16f
                }
                noteIcon.apply {
                    height = 16f
                    width = 16f
                }
                // With width 16, offset 8 spans 0 to 16 and offset -8 spans -16 to 0, so the two
                // icons sit side by side and meet at the marker's centre.
                bookmarkIcon.offsetX = 8f
                noteIcon.offsetX = -8f
                (symbol as CompositeSymbol).symbols.add(bookmarkIcon)
                (symbol as CompositeSymbol).symbols.add(noteIcon)
            }
            else -> {
                // If nothing change the appearance aka symbols just do nothing!
            }
        }
    }
}
