/*
 * Imports parsed GPX content into the tour store. The POI database is deleted first, then tours,
 * trackpoints and waypoints are saved in that order, and the database is closed once all three
 * saves return.
 */
package app.tour.gpx

import app.database.PoiDatabase
import app.poi.source.TourSource
import gpx.GpxContent
import gpx.GpxWriter
import javax.inject.Inject

class TourGpxImporter @Inject constructor(
    private val tourRepository: TourSource,
    private val poiDatabase: PoiDatabase) : GpxWriter
{
    override fun write(gpxFileContent: GpxContent) {
        poiDatabase.deleteDatabase()
        tourRepository.saveTours(gpxFileContent.tours)
        tourRepository.saveTrackpoints(gpxFileContent.trackpoints)
        tourRepository.saveWaypoints(gpxFileContent.waypoints)
        poiDatabase.close()
    }
}
