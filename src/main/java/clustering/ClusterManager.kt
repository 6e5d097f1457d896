/*
 * Keeps the clusters drawn in a GraphicsOverlay in step with the map. Each update asks a
 * ClusterTree for clusters at the current zoom, either the whole level or an area around the
 * visible extent, fills the pending add and remove lists, removes then adds their graphics, and
 * empties both lists. When zooming in by one level, clusters that split from a parent slide from
 * the parent's center to their own over 400 ms. It also maps a graphic back to the cluster that
 * owns it.
 */
package clustering

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import app.logging.Logger
import kotlin.math.abs

class ClusterManager<T : ClusterItem<T>>(private val useViewBounds: Boolean = true) {
    /**
     * Clusters whose graphics are on the overlay after the last update.
     */
    private var clusters = listOf<Cluster<T>>()
    /**
     * Pending lists, filled in update and emptied at its end.
     */
    private val addedClusters = ArrayList<Cluster<T>>()
    private val removedClusters = ArrayList<Cluster<T>>()

    companion object {
        private val animateMerges = true
        private val evaluator: PointEvaluator = PointEvaluator()
    }

    private fun addGraphics(graphicsOverlay: GraphicsOverlay, zoom: Int, zoomDelta: Int) {
        for (cluster: Cluster<T> in addedClusters) {
            for (graphic in cluster.getGraphics()) {
                // Animates only when all hold: the cluster was merged into a parent, zoom rose by
                // exactly one, that merge happened at the level just below the new zoom, and
                // viewport mode is on. Example: going from zoom 12 to 13 animates clusters whose
                // zoom level is 12.
                if (animateMerges && cluster.isExpanded() && zoomDelta == 1 && cluster.getZoomLevel() == zoom - 1 && useViewBounds) {
                    // Both ends are projected to WGS84 because PointEvaluator builds its
                    // interpolated points in WGS84.
                    val startPoint: Point = GeometryEngine.project(
                        Point(cluster.getX2(), cluster.getY2(),SpatialReferences.getWebMercator()),
                        SpatialReferences.getWgs84()
                    ) as Point
                    val endPoint: Point = GeometryEngine.project(
                        Point(cluster.centerX(), cluster.centerY(),SpatialReferences.getWebMercator()),
                        SpatialReferences.getWgs84()
                    ) as Point
                    // The graphic starts at the parent's center before it is added, so it appears
                    // there and moves out.
                    graphic.geometry = startPoint
                    animateGraphic(graphic, startPoint, endPoint)
                }
                // A failing add is logged and the loop goes on with the other graphics.
                try {
                    graphicsOverlay.graphics.add(graphic)
                } catch (ex: Exception) {
                    Logger.error("MapClustering", "Error adding graphic. ", ex)
                }
            }
        }
    }

    private fun animateGraphic(graphic: Graphic, startPoint: Point, endPoint: Point) {
        // On each frame the evaluator gives an interpolated point that replaces the graphic's
        // geometry.
        val animator = ValueAnimator.ofObject(evaluator, startPoint, endPoint)
        animator.addUpdateListener {
            val updatedPoint: Point = it.animatedValue as Point
            graphic.geometry = updatedPoint
        }
        animator.duration = 400
        animator.start()
    }

    private fun getClustersForZoom(superCluster: ClusterTree<T>, zoom: Int): List<Cluster<T>> {
        return superCluster.getClustersForZoom(zoom)
    }

    private fun getClustersForViewport(
        superCluster: ClusterTree<T>,
        mapView: MapView,
        zoom: Int
    ): List<Cluster<T>> {
        // Get the map coordinates for the corners of the current viewport.
        val envelope: Envelope = mapView.visibleArea?.extent ?: return emptyList()

        // The extent is grown by half its width and height on each side, so the query is twice as
        // wide and tall. Example: x from 0 to 100 queries -50 to 150.
        val sw = doubleArrayOf(
            envelope.xMin - envelope.width / 2,
            envelope.yMin - envelope.height / 2
        )
        val ne: DoubleArray = doubleArrayOf(
            envelope.xMax + envelope.width / 2,
            envelope.yMax + envelope.height / 2
        )

        return superCluster.getClustersInBounds(zoom, sw[0], sw[1], ne[0], ne[1])
    }

    private fun removeGraphics(graphicsOverlay: GraphicsOverlay) {
        for (cluster: Cluster<T> in removedClusters) {
            for (graphic in cluster.getGraphics()) {
                graphicsOverlay.graphics.remove(graphic)
            }
        }
    }

    /**
     * Returns the current cluster that owns the given graphic, or null if none does.
     */
    fun getClusterForGraphic(graphic: Graphic):Cluster<T>? {
        // Linear scan over all current clusters; getGraphics also applies visibility and builds
        // graphics not yet built.
        for (cluster in clusters){
            for (g in cluster.getGraphics()) {
                if(g == graphic){
                    Logger.debug("TAG", "getMapPoisForGraphic count: ${cluster.getItems().size}")
                    return cluster
                }
            }
        }
        return null
    }

    fun getClusters(): List<Cluster<T>> = clusters

    /**
     * Forget the current, added and removed clusters.
     */
    fun clear() {
        // Only bookkeeping is reset; graphics already on the overlay stay there.
        clusters = listOf()
        addedClusters.clear()
        removedClusters.clear()
    }

    /**
     * Update cluster graphics.
     */
    fun update(
        superCluster: ClusterTree<T>,
        graphicsOverlay: GraphicsOverlay,
        mapView: MapView,
        zoom: Int,
        zoomDelta: Int
    ) {
        // First call or after clear: every cluster found is added.
        if (clusters.isEmpty()) {
            val clustersForZoom = if (useViewBounds) getClustersForViewport(superCluster, mapView, zoom) else getClustersForZoom(superCluster, zoom)
            clusters = clustersForZoom
            addedClusters.addAll(clusters)
        } else if (abs(zoomDelta) > 0) {
            removedClusters.addAll(clusters)
            val clustersForZoom = if (useViewBounds) getClustersForViewport(superCluster, mapView, zoom) else getClustersForZoom(superCluster, zoom)
            clusters = clustersForZoom
            addedClusters.addAll(clusters)
        } else {
            // At the same zoom, viewport mode applies only the difference; whole-level mode
            // changes nothing.
            if (useViewBounds) {
                val clustersForViewport = getClustersForViewport(superCluster, mapView, zoom)

                val newClusters = ArrayList<Cluster<T>>()
                clustersForViewport.forEach {
                    if (!clusters.contains(it)) newClusters.add(it)
                }
                addedClusters.addAll(newClusters)

                val oldClusters = ArrayList<Cluster<T>>()
                clusters.forEach {
                    if (!clustersForViewport.contains(it)) oldClusters.add(it)
                }
                removedClusters.addAll(oldClusters)

                clusters = clustersForViewport
            }

        }
        // Removal runs before adding, so a cluster in both lists ends up on the overlay.
        removeGraphics(graphicsOverlay)
        addGraphics(graphicsOverlay, zoom, zoomDelta)
        addedClusters.clear()
        removedClusters.clear()
    }

    /**
     * This class serves as an interpolator for point values. This is used in animations in order
     * to animate markers from their previous value to their new value.
     */
    private class PointEvaluator : TypeEvaluator<Point> {
        /**
         * Linear interpolation; t 0.5 between x 10 and 20 gives 15.
         */
        override fun evaluate(t: Float, startPoint: Point, endPoint: Point): Point {
            val x = startPoint.x + t * (endPoint.x - startPoint.x)
            val y = startPoint.y + t * (endPoint.y - startPoint.y)
            return Point(x, y, SpatialReferences.getWgs84())
        }
    }

}
