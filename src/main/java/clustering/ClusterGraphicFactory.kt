/*
 * Defines how clusters become map graphics: building them for one item or many, toggling selected
 * and deselected looks, and restyling them for a PoiStatus.
 */
package clustering

import app.map.clusters.PoiStatus
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol

interface ClusterGraphicFactory<T> {
    /**
     * Returns a list, so one item may draw as several graphics.
     */
    fun createSingleGraphic(item: T, center: Point): List<Graphic>
    fun createClusterGraphic(items: List<T>, center: Point): Graphic

    fun selectGraphics(graphics: List<Graphic>)
    fun deselectGraphics(graphics: List<Graphic>)

    fun updateGraphicSymbols(graphics: List<Graphic>, bookmarkIcon: PictureMarkerSymbol, noteIcon: PictureMarkerSymbol, symbolState: PoiStatus)

    // Provide access to icons for status updates
    fun getBookmarkIcon(): PictureMarkerSymbol?
    fun getNoteIcon(): PictureMarkerSymbol?
}
