package app.location

import android.location.Location
import java.util.Locale

/**
 * Distances on the earth between two positions, and their text: metres below 1 km, else
 * kilometres with one decimal.
 */
object DistanceUtils {

    /** The distance in metres along the earth's surface. */
    fun distanceBetween(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
        val result = FloatArray(1)
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result)
        return result[0].toDouble()
    }

    fun formatDistance(meters: Double): String =
        if (meters < 1000) String.format(Locale.getDefault(), "%d m", Math.round(meters))
        else String.format(Locale.getDefault(), "%.1f km", meters / 1000)
}
