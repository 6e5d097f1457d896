/*
 * Builds a cluster hierarchy once, at construction: each item starts as its own cluster at level
 * maxZoom + 1, and each lower zoom down to minZoom merges clusters of the level above lying within
 * a radius that doubles every two zoom steps. Each level is kept as a PointIndex in a SparseArray
 * keyed by zoom. Queries clamp the zoom into the built range and return all clusters of a level or
 * those in a rectangle. Merged children keep their parent's center and zoom for ClusterManager's
 * split animation.
 */
package clustering

import android.util.SparseArray
import util.PointIndex
import kotlin.math.pow

class ClusterTree<T : ClusterItem<T>>(
    private val graphicFactory: ClusterGraphicFactory<T>,
    points: List<T>
) {
    private val minZoom = 10
    private val maxZoom = 16 + 18
    private val radius = 1.5E7
    /**
     * Keyed by zoom level and filled only in init.
     */
    private val trees = SparseArray<PointIndex<Cluster<T>>>()

    init {
        val clusters = ArrayList<Cluster<T>>(points.size)
        for (t in points) {
            clusters.add(Cluster<T>(points.indexOf(t), listOf(t), graphicFactory))
        }

        trees.put(maxZoom+1, PointIndex(clusters))

        var newData: List<Cluster<T>> = clusters
        // Each level is computed from the index at zoom + 1, so levels must be built from the top
        // down.
        for (zoom in maxZoom downTo minZoom) {
            newData = createClusters(newData, zoom)
            trees.put(zoom, PointIndex(newData))
        }
    }

    private fun createClusters(list: List<Cluster<T>>, zoom: Int): List<Cluster<T>> {
        val clusterRadius = zoomRadius(zoom)
        val newClusters: MutableList<Cluster<T>> = ArrayList()

        for (i in list.indices) {
            val p = list[i]
            // Skips clusters already absorbed as a neighbour at this zoom.
            if (p.getMaxZoom() <= zoom) continue

            // Marked before the search, so if within returns p itself the neighbour check skips
            // it.
            p.setMaxZoom(zoom)

            val neighbors = trees[zoom + 1].within(p.centerX(), p.centerY(), clusterRadius)
            // Each center is weighted by its item count, so the merged center is the mean of all
            // item positions. Example: p with 3 items at x 0 and a 1-item neighbour at x 4 give 4
            // / 4 = 1.
            var wx:Double = p.centerX() * p.getSize()
            var wy:Double = p.centerY() * p.getSize()
            val items = ArrayList<T>()
            items.addAll(p.getItems())

            for (b in neighbors) {
                if (b.getMaxZoom() <= zoom) continue
                b.setMaxZoom(zoom)
                val numPoints2 = b.getSize()
                wx += b.centerX() * numPoints2
                wy += b.centerY() * numPoints2
                b.setParentId(i)
                items.addAll(b.getItems())
            }

            // No neighbour joined, so p passes unchanged to the lower level.
            if (items.size == 1) {
                newClusters.add(p)
            } else {
                wx /= items.size
                wy /= items.size
                // The new cluster takes the seed's position in this level's input list as its id.
                val id = i
                val newCluster = Cluster<T>(id, graphicFactory, wx, wy, items)
                p.setParentId(newCluster.getId())
                p.setX(newCluster.centerX())
                p.setY(newCluster.centerY())
                p.setZoomLevel(zoom)
                p.setExpanded(true)

                newClusters.add(newCluster)

                // Neighbours that joined got parent id i above, which equals the new id, so this
                // picks them out.
                for (b in neighbors) {
                    if (b.getParentId() == newCluster.getId()) {
                        b.setX(newCluster.centerX())
                        b.setY(newCluster.centerY())
                        b.setZoomLevel(zoom)
                        b.setExpanded(true)
                    }
                }
            }
        }

        return newClusters
    }

    /**
     * Each zoom step divides by the square root of 2; zoom 10 gives radius / 32.
     */
    private fun zoomRadius(zoom: Int) = radius / 2.0.pow(zoom / 2.0)

    private fun getTreeForZoom(zoom: Int): PointIndex<Cluster<T>> {
        // Zooms below 10 use level 10; zooms above maxZoom + 1 use the leaf level.
        val zoomLevel = zoom.coerceAtLeast(minZoom).coerceAtMost(maxZoom + 1)
        return trees[zoomLevel]
    }

    fun getClustersForZoom(zoom: Int): List<Cluster<T>> = getTreeForZoom(zoom).all()

    fun getClustersInBounds(zoom: Int, minX: Double, minY: Double, maxX: Double, maxY: Double): List<Cluster<T>> {
        return getTreeForZoom(zoom).range(minX, minY, maxX, maxY)
    }
}
