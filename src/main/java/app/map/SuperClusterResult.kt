/*
 * Immutable result for clustering. When hidden is true, MapPoiViewModel passes a null tree;
 * otherwise it passes the tree built over the current POI items.
 */
package app.map

import clustering.ClusterTree
import app.map.clusters.PoiItem

class SuperClusterResult(private val hidden: Boolean,
                         private val clusters: ClusterTree<PoiItem>?) {

    fun getClusters(): ClusterTree<PoiItem>? {
        return clusters
    }

    fun isHidden(): Boolean {
        return hidden
    }
}
