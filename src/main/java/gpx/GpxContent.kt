/*
 * Holds the tours, trackpoints and waypoints read from a GPX file, for passing from parser to
 * writer.
 */
package gpx

import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Trackpoint
import com.welrivio.core.data.remote.pois.Waypoint

class GpxContent(val tours: List<Tour>,
                         val trackpoints: List<Trackpoint>,
                         val waypoints: List<Waypoint>)
