/*
 * Holds one node of the clustering hierarchy: a point-index node at a center coordinate that
 * groups one or more items and lazily builds their map graphics through a ClusterGraphicFactory.
 * Creating a cluster registers it in each of its items' cluster lists. Parent id, zoom level,
 * expanded flag and the stored x/y are written by ClusterTree while it merges levels, and
 * ClusterManager reads them to decide on merge animations. Favorite and noted flags combine into a
 * PoiStatus that is pushed to the graphics, and the visible flag is applied each time the graphics
 * are fetched.
 */
package clustering

import app.map.clusters.PoiStatus
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import util.PointIndex

class Cluster<T : ClusterItem<T>> (
    private val id: Int,
    private val graphicFactory: ClusterGraphicFactory<T>,
    centerX: Double,
    centerY: Double,
    properties: List<T>
) : PointIndex.Node(centerX, centerY) {

    /**
     * Center of the cluster this one was merged into; ClusterManager uses it as the start of the
     * merge animation.
     */
    private var x = 0.0
    private var y = 0.0
    private var expanded = false
    /**
     * Zoom at which this cluster was merged into a parent; stays 0 until then.
     */
    private var level = 0
    private var visible = false

    private val items: List<T> = properties
    private var parentIndex = -1
    /**
     * ClusterTree lowers this to the first zoom at which the cluster is consumed, so it joins at
     * most one parent.
     */
    private var maxZoom = Integer.MAX_VALUE

    /**
     * Built on first access; one item gets the factory's per-item list, several items get one
     * cluster graphic, both at the center in Web Mercator.
     */
    private val graphics = lazy {
        if (items.size == 1) graphicFactory.createSingleGraphic(items[0], Point(centerX, centerY, SpatialReferences.getWebMercator()))
        else listOf(graphicFactory.createClusterGraphic(items, Point(centerX, centerY, SpatialReferences.getWebMercator())))
    }

    private var symbolState = PoiStatus.NONE
    private var favorite = false
    private var noted = false


    /**
     * Centers on the first item's Web Mercator location, so the list must not be empty.
     */
    constructor(
        id: Int,
        properties: List<T>,
        graphicFactory: ClusterGraphicFactory<T>
    ) : this(id, graphicFactory, properties[0].getWebMercatorLocation().x, properties[0].getWebMercatorLocation().y, properties)

    /**
     * Each item thus collects every cluster that contains it, across all zoom levels.
     */
    init {
        for (item in properties) {
            item.getClusters().add(this)
        }
    }

    /**
     * Example: favorite true and noted false give IS_FAVORIT.
     */
    private fun updateSymbolState() {
        symbolState =
            if (favorite && noted) PoiStatus.IS_FAVORIT_AND_NOTED
            else if (favorite && !noted) PoiStatus.IS_FAVORIT
            else if (!favorite && noted) PoiStatus.IS_NOTED
            else PoiStatus.NONE
    }

    private fun getGraphicsList(): List<Graphic> = graphics.value

    private fun applyVisibility() {
        if (visible) {
            graphicFactory.selectGraphics(getGraphicsList())
        } else {
            graphicFactory.deselectGraphics(getGraphicsList())
        }
    }

    /**
     * Symbols are updated only when both icons exist; otherwise the graphics keep their current
     * look.
     */
    private fun updateSymbols() {
        val bookmarkIcon = graphicFactory.getBookmarkIcon()
        if (bookmarkIcon != null) {
            val noteIcon = graphicFactory.getNoteIcon()
            if (noteIcon != null) {
                graphicFactory.updateGraphicSymbols(getGraphicsList(), bookmarkIcon, noteIcon, symbolState)
            }
        }
    }

    // Public methods referenced elsewhere
    fun getGraphicFactory() = graphicFactory
    /**
     * Because visibility is applied here, setVisible only takes effect on the next fetch or
     * refreshGraphics.
     */
    fun getGraphics(): List<Graphic> {
        applyVisibility() // Ensure visibility is correct before returning graphics
        return getGraphicsList()
    }

    fun isExpanded() = expanded
    fun getId() = id
    fun getSize() = items.size
    fun getParentId() = parentIndex
    fun getX2() = x
    fun getY2() = y
    fun getZoomLevel() = level
    fun getItems() = items
    fun getMaxZoom() = maxZoom

    fun setFavorite(value: Boolean) {
        favorite = value
        updateSymbolState()
        updateSymbols()
    }

    fun setNoted(value: Boolean) {
        noted = value
        updateSymbolState()
        updateSymbols()
    }

    fun setExpanded(value: Boolean) {
        expanded = value
    }

    fun setVisible(value: Boolean) {
        visible = value
    }

    fun setParentId(value: Int) {
        parentIndex = value
    }

    fun setX(value: Double) {
        x = value
    }

    fun setY(value: Double) {
        y = value
    }

    fun setZoomLevel(value: Int) {
        level = value
    }

    fun setMaxZoom(value: Int) {
        maxZoom = value
    }

    fun refreshGraphics() {
        applyVisibility()
    }
}
