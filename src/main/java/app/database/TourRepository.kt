/*
 * Reads tours, their waypoints and their trackpoints from the POI database, and writes new rows
 * for each of them. On the first read of the tours property, all three tables are loaded in full
 * and each tour receives the waypoints and trackpoints whose tourId matches its id. The lookup
 * methods observeTour, getTour and getTourById then search that cached list. Each save method
 * opens a writable database, inserts one row per item inside a single transaction and commits at
 * the end. Table and column names come from the companion object and are shared by reading and
 * writing.
 */
package app.database

import android.content.ContentValues
import app.poi.source.TourSource
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Trackpoint
import com.welrivio.core.data.remote.pois.Waypoint
import io.reactivex.Single
import javax.inject.Inject

class TourRepository @JvmOverloads @Inject constructor(
    private val sessionProvider: PoiDatabase
) : TourSource {

    /**
     * Built once, on first access, and kept for the life of this object, so rows inserted later
     * through the save methods do not appear in it. Both point tables are read before the tour
     * table, and the three cursors are consumed one after another.
     */
    override val tours: List<Tour> by lazy {
        val database = this.sessionProvider.getReadOnlyDatabase()

        val trackpoints = queryTrackpoints()
        val waypoints = queryWaypoints()
        val tours = ArrayList<Tour>()
        val cursor = database.rawQuery("SELECT * FROM $tourTable", null)
        if (cursor.moveToFirst()) {
            do {
                // Flags are stored as integers and read back as true for any non-zero value,
                // matching the 1 or 0 that saveTours writes.
                val tour = Tour(
                    id = cursor.getLong(cursor.getColumnIndex(tourIdColumn)),
                    chapterOpsId = cursor.getString(cursor.getColumnIndex(chapterIdColumn)),
                    title = cursor.getString(cursor.getColumnIndex(tourTitleColumn)),
                    number = cursor.getInt(cursor.getColumnIndex(tourNumberColumn)),
                    distance = cursor.getString(cursor.getColumnIndex(tourDistanceColumn)),
                    isChildOriented = cursor.getInt(cursor.getColumnIndex(childOrientedColumn)) != 0,
                    trickiness = cursor.getInt(cursor.getColumnIndex(tourTrickinessColumn)),
                    duration = cursor.getString(cursor.getColumnIndex(tourDurationColumn)),
                    description = cursor.getString(cursor.getColumnIndex(tourDescriptionColumn)),
                    latMax = cursor.getDouble(cursor.getColumnIndex(tourLatMaxColumn)),
                    latMin = cursor.getDouble(cursor.getColumnIndex(tourLatMinColumn)),
                    longMax = cursor.getDouble(cursor.getColumnIndex(tourLongMaxColumn)),
                    longMin = cursor.getDouble(cursor.getColumnIndex(tourLongMinColumn)),
                    isTopTour = cursor.getInt(cursor.getColumnIndex(tourTopTourColumn)) != 0
                )

                // Every tour scans the full point lists, so work grows with tours times points,
                // and a tour with no matching rows gets empty lists. For example, trackpoints with
                // tourId 3 and 5 are split between tours 3 and 5, while a point whose tourId
                // matches no tour is dropped.
                tour.waypoints = waypoints.filter { w -> w.tourId == tour.id }
                tour.trackpoints = trackpoints.filter { t -> t.tourId == tour.id }

                tours.add(tour)
            } while (cursor.moveToNext())
        }
        cursor.close()

        tours
    }

    private fun queryTrackpoints(): List<Trackpoint> {
        val database = this.sessionProvider.getReadOnlyDatabase()

        val trackPoints = ArrayList<Trackpoint>()
        // All trackpoints of every tour are loaded in one query; grouping by tour happens in the
        // tours initializer.
        val cursor = database.rawQuery("SELECT * FROM $trackpointTable", null)
        if (cursor.moveToFirst()) {
            do {
                val trackPoint = Trackpoint(
                    id = cursor.getLong(cursor.getColumnIndex(trackpointIdColumn)),
                    tourId = cursor.getLong(cursor.getColumnIndex(trackpointTourIdColumn)),
                    latitude = cursor.getDouble(cursor.getColumnIndex(trackpointLatitudeColumn)),
                    longitude = cursor.getDouble(cursor.getColumnIndex(trackpointLongitudeColumn)),
                    elevation = cursor.getFloat(cursor.getColumnIndex(trackpointElevationColumn))
                )

                trackPoints.add(trackPoint)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return trackPoints
    }

    private fun queryWaypoints(): List<Waypoint> {
        val database = this.sessionProvider.getReadOnlyDatabase()

        val waypoints = ArrayList<Waypoint>()

        val cursor = database.rawQuery("SELECT * FROM $waypointTable", null)
        if (cursor.moveToFirst()) {
            do {
                // The comment column may be missing in older databases
                val commentColumnIndex = cursor.getColumnIndex(waypointCommentColumn)

                val waypoint = Waypoint(
                    id = cursor.getLong(cursor.getColumnIndex(waypointIdColumn)),
                    tourId = cursor.getLong(cursor.getColumnIndex(waypointTourIdColumn)),
                    number = cursor.getInt(cursor.getColumnIndex(waypointNumberColumn)),
                    latitude = cursor.getDouble(cursor.getColumnIndex(waypointLatitudeColumn)),
                    longitude = cursor.getDouble(cursor.getColumnIndex(waypointLongitudeColumn)),
                    htmlAnchor = cursor.getString(cursor.getColumnIndex(waypointHtmlAnchorColumn)),
                    elevation = cursor.getFloat(cursor.getColumnIndex(waypointElevationColumn)),
                    comment = if (commentColumnIndex >= 0) {
                        // The index is -1 when the column is absent, and the comment then becomes
                        // null instead of being read with an invalid index.
                        cursor.getString(commentColumnIndex)
                    } else null
                )
                waypoints.add(waypoint)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return waypoints
    }

    override fun saveTours(items: List<Tour>) {
        val database = this.sessionProvider.getWritableDatabase()

        database.beginTransaction()
        for (tour in items) {
            val values = ContentValues()
            // An id of zero or below leaves the Id column out of the row, so its value is left to
            // the table's default. A positive id is inserted as given, which keeps the tourId
            // links of waypoints and trackpoints pointing at it.
            if (tour.id > 0) {
                values.put(tourIdColumn, tour.id)
            }
            values.put(chapterIdColumn, tour.chapterOpsId)
            values.put(tourTitleColumn, tour.title)
            values.put(tourNumberColumn, tour.number)
            // BooleanConverter.toInt maps true to 1 and both false and null to 0.
            values.put(
                childOrientedColumn,
                BooleanConverter.toInt(tour.isChildOriented)
            )
            values.put(tourTrickinessColumn, tour.trickiness)
            values.put(tourDurationColumn, tour.duration)
            values.put(tourDistanceColumn, tour.distance)
            values.put(tourDescriptionColumn, tour.description)
            values.put(tourLatMaxColumn, tour.latMax)
            values.put(tourLatMinColumn, tour.latMin)
            values.put(tourLongMaxColumn, tour.longMax)
            values.put(tourLongMinColumn, tour.longMin)
            values.put(tourTopTourColumn, BooleanConverter.toInt(tour.isTopTour))

            // insert reports a failed row by returning -1 rather than throwing, and the result is
            // not checked here, so one rejected row does not stop the remaining items.
            database.insert(tourTable, null, values)
        }
        // Marking the transaction successful before endTransaction is what commits every insert of
        // the batch together; without it, endTransaction rolls them all back.
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    override fun observeTour(chapterOpsId: String): Single<Tour> {
        return Single.fromCallable {
            // fromCallable defers the lookup, and possibly the first load of tours, until
            // subscription. first throws NoSuchElementException when no tour has this chapter id,
            // and the Single delivers that as an error.
            tours.first { tour -> tour.chapterOpsId == chapterOpsId }
        }
    }

    override fun getTour(chapterOpsId: String): Tour? {
        // Unlike observeTour, a missing chapter id yields null, and the first matching tour wins
        // if several share it.
        return tours.find { tour -> tour.chapterOpsId == chapterOpsId }
    }

    override fun saveWaypoints(items: List<Waypoint>) {
        val database = this.sessionProvider.getWritableDatabase()

        database.beginTransaction()
        for (waypoint in items) {
            val values = ContentValues()
            // Same id rule as in saveTours: a non-positive id is omitted from the row.
            if (waypoint.id > 0) {
                values.put(waypointIdColumn, waypoint.id)
            }
            values.put(waypointTourIdColumn, waypoint.tourId)
            values.put(waypointNumberColumn, waypoint.number)
            values.put(waypointLatitudeColumn, waypoint.latitude)
            values.put(waypointLongitudeColumn, waypoint.longitude)
            values.put(waypointHtmlAnchorColumn, waypoint.htmlAnchor)
            values.put(waypointElevationColumn, waypoint.elevation)

            database.insert(waypointTable, null, values)
        }
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    override fun saveTrackpoints(items: List<Trackpoint>) {
        val database = this.sessionProvider.getWritableDatabase()

        database.beginTransaction()
        for (trackpoint in items) {
            val values = ContentValues()
            // Same id rule as for tours and waypoints. The stored point is attached only to a tour
            // whose id equals its tourId when tours is built.
            if (trackpoint.id > 0) {
                values.put(
                    trackpointIdColumn,
                    trackpoint.id
                )
            }
            values.put(
                trackpointTourIdColumn,
                trackpoint.tourId
            )
            values.put(
                trackpointLatitudeColumn,
                trackpoint.latitude
            )
            values.put(
                trackpointLongitudeColumn,
                trackpoint.longitude
            )
            values.put(
                trackpointElevationColumn,
                trackpoint.elevation
            )

            database.insert(trackpointTable, null, values)
        }
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    override fun getTourById(id: Long): Tour? {
        // Searches the cached list, so the first call of any lookup also triggers loading all
        // three tables.
        return tours.find { tour -> tour.id == id }
    }

    /**
     * Reading and writing share these constants, so renaming one changes both the queries and the
     * inserts. The trackpoint and waypoint tables use the same Id, TourId, Latitude, Longitude and
     * Elevation names.
     */
    companion object {

        val tourTable = "Tour"
        val tourIdColumn = "Id"
        val chapterIdColumn = "ChapterId"
        val tourTitleColumn = "Title"
        val tourNumberColumn = "Number"
        val childOrientedColumn = "ChildOriented"
        val tourTrickinessColumn = "Trickiness"
        val tourDurationColumn = "Duration"
        val tourDistanceColumn = "Distance"
        val tourDescriptionColumn = "Description"
        val tourLatMaxColumn = "LatMax"
        val tourLatMinColumn = "LatMin"
        val tourLongMaxColumn = "LongMax"
        val tourLongMinColumn = "LongMin"
        val tourTopTourColumn = "TopTour"

        val trackpointTable = "Trackpoint"
        val trackpointIdColumn = "Id"
        val trackpointTourIdColumn = "TourId"
        val trackpointLatitudeColumn = "Latitude"
        val trackpointLongitudeColumn = "Longitude"
        val trackpointElevationColumn = "Elevation"

        val waypointTable = "Waypoint"
        val waypointIdColumn = "Id"
        val waypointTourIdColumn = "TourId"
        val waypointNumberColumn = "Number"
        val waypointLatitudeColumn = "Latitude"
        val waypointLongitudeColumn = "Longitude"
        val waypointHtmlAnchorColumn = "HtmlAnchor"
        val waypointElevationColumn = "Elevation"
        val waypointCommentColumn = "Comment"
    }
}
