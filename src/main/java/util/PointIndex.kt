package util

/**
 * A static index of points for the clustering: the nodes sorted by x, so that a box query
 * looks only at the nodes inside its x range.
 */
class PointIndex<T : PointIndex.Node>(nodes: List<T>) {

    open class Node(private val x: Double, private val y: Double) {
        fun centerX() = x
        fun centerY() = y
    }

    private val sorted: List<T> = nodes.sortedBy { it.centerX() }

    fun all(): List<T> = sorted

    /** The nodes inside the box, edges included. */
    fun range(minX: Double, minY: Double, maxX: Double, maxY: Double): List<T> {
        var low = 0
        var high = sorted.size
        while (low < high) {
            val mid = (low + high) / 2
            if (sorted[mid].centerX() < minX) low = mid + 1 else high = mid
        }
        val result = ArrayList<T>()
        for (i in low until sorted.size) {
            val node = sorted[i]
            if (node.centerX() > maxX) break
            if (node.centerY() in minY..maxY) result.add(node)
        }
        return result
    }

    /** The nodes at most radius away from (x, y). */
    fun within(x: Double, y: Double, radius: Double): List<T> =
        range(x - radius, y - radius, x + radius, y + radius).filter {
            val dx = it.centerX() - x
            val dy = it.centerY() - y
            dx * dx + dy * dy <= radius * radius
        }
}
