/*
 * Reads a GPX file with an XML pull parser and turns its wpt and trk elements into the tour,
 * trackpoint and waypoint lists of a GpxContent. parse opens the stream and hands the parser to
 * readDocument, which descends through readTrack, readTrackSegment and readTrackpoint, or
 * readWaypoint. Each reader consumes its own element from start tag to end tag, and skip passes
 * over every other element. The parsed classes keep raw coordinates and names, and their lazy
 * members derive ids, numbers, distance and height sums on first access. toParseResult then maps
 * that model into the result types.
 */
package com.welrivio.droid.infra.data.remote.gpx

import android.location.Location
import android.util.Xml
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.pois.Trackpoint
import com.welrivio.core.data.remote.pois.Waypoint
import gpx.GpxContent
import gpx.GpxFileParser
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.abs
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import javax.inject.Inject

class GpxFileParserImpl @Inject constructor(): GpxFileParser {
    /**
     * Distances are in meters because they come from Location.distanceTo; descendingMeters is a
     * sum of negative steps, so it is zero or below.
     */
    data class GpxTour(var id: Int,
                       var length: Double,
                       var ascendingMeters: Double,
                       var descendingMeters: Double)

    data class GpxWaypoint(var tourId: Long,
                           var number: Int,
                           var latitude: Double,
                           var longitude: Double,
                           var elevation: Double) {
        var id: Int = 0
    }

    data class GpxTrackpoint(var tourId: Int,
                             var latitude: Double,
                             var longitude: Double,
                             var elevation: Double) {
        var id: Int = 0
    }

    class ParsedTrack {
        var name: String? = null

        // The tour id is taken from the first two characters of the track name
        val id by lazy { name?.take(2)?.toIntOrNull() ?: 0 }

        /**
         * Segments are kept in document order, so lastOrNull below picks the last trkseg in the
         * file.
         */
        val segments = mutableListOf<ParsedSegment>()

        // Only the last segment of the track is evaluated
        val summary by lazy {
            // A track without a trkseg has no points, so its distance and heights are 0.
            val allPoints = segments.lastOrNull()?.points.orEmpty()
            // Elevation steps of 1000 m or more in either direction are dropped. For elevations
            // 100, 120, 110 and 1300, the steps are 20, -10 and 1190; 1190 is dropped, so ascend
            // is 20 and descend is -10.
            val height = allPoints.zipWithNext { a, b -> b.elevation - a.elevation }.filter { abs(it) < 1000f }
            // With fewer than two points, zipWithNext yields nothing and the distance is 0.
            val totalDistance = allPoints.zipWithNext { a, b -> a.location.distanceTo(b.location) }.sum()
            val ascend = height.filter { it > 0f }.sum()
            val descend = height.filter { it < 0f }.sum()
            // The lazy values fix id on first read, so reading summary or id before the name is
            // parsed would freeze the id at 0.
            GpxTour(id, totalDistance.toDouble(), ascend.toDouble(), descend.toDouble())
        }

        val trackpoints by lazy {
            // Trackpoints in earlier segments are not returned; each point carries the id derived
            // from the track name.
            segments.lastOrNull()?.points.orEmpty().map {
                GpxTrackpoint(id, it.latitude, it.longitude, it.elevation.toDouble())
            }
        }
    }

    class ParsedSegment {
        val points = mutableListOf<ParsedTrackpoint>()
    }

    abstract class ParsedPoint(val type: String) {
        /**
         * The Location is built once, on first access, from the fields as they stand then; later
         * changes to latitude, longitude or elevation are not reflected in it.
         */
        val location by lazy {
            Location("tracklocation").also {
                it.latitude = latitude
                it.longitude = longitude
                it.altitude = elevation.toDouble()
            }
        }

        var latitude: Double = 0.0

        var longitude: Double = 0.0

        /**
         * Elevation stays 0 when the point has no ele child.
         */
        var elevation: Float = 0f
    }

    class ParsedTrackpoint: ParsedPoint("T")

    class ParsedWaypoint: ParsedPoint("W") {
        var name: String? = null

        // The waypoint name starts with the tour id and ends with the waypoint number
        val tourIdValue by lazy { name?.take(2)?.toLongOrNull() ?: 0L }

        /**
         * A name such as "0712" gives tour id 7 and number 12. A non-numeric pair gives 0, and a
         * one-character name such as "5" supplies both values, so tour and number are both 5.
         */
        val numberValue by lazy { name?.takeLast(2)?.toIntOrNull() ?: 0 }

        val waypointValue by lazy {
            GpxWaypoint(tourIdValue, numberValue, latitude, longitude, elevation.toDouble())
        }
    }

    class GpxDocument {
        val waypoints = mutableListOf<ParsedWaypoint>()

        val tracks = mutableListOf<ParsedTrack>()
    }

    /**
     * These constants are matched against tag and attribute names as written in the file.
     */
    private val tagGpx = "gpx"
    private val tagTrk = "trk"
    private val tagTrkseg = "trkseg"
    private val tagTrkpt = "trkpt"
    private val tagLat = "lat"
    private val tagLon = "lon"
    private val tagEle = "ele"
    private val tagTime = "time"
    private val tagWpt = "wpt"
    private val tagRte = "rte"
    private val tagRtept = "rtept"
    private val tagName = "name"
    private val tagDesc = "desc"
    private val tagCmt = "cmt"
    private val tagSrc = "src"
    private val tagLink = "link"
    private val tagNumber = "number"
    private val tagType = "type"
    private val tagText = "text"
    private val tagMetadata = "metadata"
    private val tagBounds = "bounds"
    private val tagMinLat = "minlat"
    private val tagMaxLat = "minlat"
    private val tagMinLon = "minlat"
    private val tagMaxLon = "minlat"
    /**
     * A null namespace makes each require call check only the event type and the name.
     */
    private val namespace: String? = null

    override fun parse(file: File): GpxContent {
        FileInputStream(file).use { inputStream ->
            val parser = Xml.newPullParser()
            // With namespace processing off, the parser reports names as written, prefix included,
            // so only unprefixed GPX tags match the constants.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(inputStream, null)
            // This moves to the root start tag. readDocument then requires it to be gpx, and any
            // other root makes the parse throw.
            parser.nextTag()
            // Returning inside use still closes the stream, including when parsing throws.
            return readDocument(parser).toParseResult()
        }
    }

    private fun GpxDocument.toParseResult(): GpxContent {
        val tours = tracks.map {
            // The tour id comes from summary.id, which equals the id taken from the track name, so
            // a track named "07 Ridge" becomes tour 7 with the name "Tour 7".
            Tour(it.summary.id.toLong(), "", "Tour ${it.id}", it.id, null, null, null, null, "",
                null, null, null, null, null)
        }
        val points = tracks.flatMap { track ->
            track.trackpoints.map {
                // Trackpoints get id 0 and the tour id of their track.
                Trackpoint(0L, track.id.toLong(), it.latitude, it.longitude, it.elevation.toFloat())
            }
        }
        val waypoints = this.waypoints.map {
            // The tour id and number come from the waypoint name, not from any track.
            Waypoint(0L, it.tourIdValue, it.numberValue, it.latitude, it.longitude, "", it.elevation, null)
        }

        return GpxContent(tours, points, waypoints)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDocument(parser: XmlPullParser): GpxDocument {
        val doc = GpxDocument()
        parser.require(XmlPullParser.START_TAG, namespace, tagGpx)
        // Each child reader consumes its own end tag, so the first END_TAG seen here closes gpx
        // itself. Text and other events between children are passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                tagWpt -> doc.waypoints.add(readWaypoint(parser))
                tagTrk -> doc.tracks.add(readTrack(parser))
                else -> skip(parser)
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagGpx)
        return doc
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readElevation(parser: XmlPullParser): Float? {
        parser.require(XmlPullParser.START_TAG, namespace, tagEle)
        // An empty ele element yields "", and toFloat then throws NumberFormatException, which
        // ends the whole parse.
        val elevation = readText(parser).toFloat()
        parser.require(XmlPullParser.END_TAG, namespace, tagEle)
        return elevation
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readName(parser: XmlPullParser): String {
        return readTextElement(parser, tagName)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readTextElement(parser: XmlPullParser, tag: String): String {
        parser.require(XmlPullParser.START_TAG, namespace, tag)
        val text = readText(parser)
        parser.require(XmlPullParser.END_TAG, namespace, tag)
        return text
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        // For an empty element, next() already lands on END_TAG. Otherwise nextTag moves past the
        // text to the end tag, which the caller's require expects.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readTrack(parser: XmlPullParser): ParsedTrack {
        val track = ParsedTrack()
        parser.require(XmlPullParser.START_TAG, namespace, tagTrk)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                tagName ->
                    track.name = readName(parser)
                tagTrkseg ->
                    track.segments.add(readTrackSegment(parser))
                else -> skip(parser)
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagTrk)
        return track
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readTrackSegment(parser: XmlPullParser): ParsedSegment {
        val segment = ParsedSegment()
        parser.require(XmlPullParser.START_TAG, namespace, tagTrkseg)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                tagTrkpt ->
                    segment.points.add(readTrackpoint(parser))
                else -> skip(parser)
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagTrkseg)
        return segment
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readTrackpoint(parser: XmlPullParser): ParsedTrackpoint {
        val point = ParsedTrackpoint()
        parser.require(XmlPullParser.START_TAG, namespace, tagTrkpt)
        // A missing or non-numeric lat or lon attribute makes this line throw and ends the whole
        // parse.
        point.latitude = parser.getAttributeValue(null, tagLat).toDouble()
        point.longitude = parser.getAttributeValue(null, tagLon).toDouble()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                tagEle -> point.elevation = readElevation(parser) ?: 0f
                else -> skip(parser)
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagTrkpt)
        return point
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readWaypoint(parser: XmlPullParser): ParsedWaypoint {
        val waypoint = ParsedWaypoint()
        parser.require(XmlPullParser.START_TAG, namespace, tagWpt)
        waypoint.latitude = parser.getAttributeValue(null, tagLat).toDouble()
        waypoint.longitude = parser.getAttributeValue(null, tagLon).toDouble()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                // A wpt with several name children keeps the last one.
                tagName ->
                    waypoint.name = readName(parser)
                tagEle ->
                    waypoint.elevation = readElevation(parser)!!
                else -> skip(parser)
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagWpt)
        return waypoint
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        // skip must start on a start tag. It counts nesting and returns right after the matching
        // end tag: for <link><text>a</text></link>, depth goes 1, 2, 1, 0.
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
