package clustering

import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences

/**
 * ClusterItem represents an item on the map that can be clustered by ClusterManager.
 */
open class ClusterItem<E : ClusterItem<E>>(x: Double, y: Double) {

    /**
     * Filled by Cluster's init, one entry per cluster at any zoom that includes this item.
     */
    private val clusters : MutableList<Cluster<E>> = ArrayList()

    /**
     * Given x and y are read as WGS84 coordinates.
     */
    private val wgs84Location: Point = Point(x, y, SpatialReferences.getWgs84())
    /**
     * Projected once here, into the Web Mercator space the clusters are indexed in.
     */
    private val webMercatorLocation: Point = GeometryEngine.project(wgs84Location, SpatialReferences.getWebMercator()) as Point

    fun getClusters() = clusters

    fun getWebMercatorLocation(): Point = webMercatorLocation
    fun getWgs84Location(): Point = wgs84Location
}
