/*
 * Stores and reads tours, with separate saves for waypoints and trackpoints. A lookup by string id
 * returns either a nullable Tour or a Single, while getTourById takes a Long.
 */
package app.poi.source

import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Trackpoint
import com.welrivio.core.data.remote.pois.Waypoint

import io.reactivex.Single

interface TourSource {
    fun saveTours(tours: List<Tour>)

    val tours: List<Tour>

    fun observeTour(id: String): Single<Tour>

    fun getTour(id: String): Tour?

    fun saveWaypoints(waypoints: List<Waypoint>)

    fun saveTrackpoints(trackpoints: List<Trackpoint>)

    fun getTourById(id: Long): Tour?
}
