package app.util

import android.location.Location

object GeoUtil {
    /**
     * Distance in metres between two points on the WGS84 ellipsoid.
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0]
    }

    fun toKilometers(metres: Float): Float = metres / 1000
}
