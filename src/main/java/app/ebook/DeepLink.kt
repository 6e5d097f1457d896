/*
 * Models the deep links the app knows and turns a URI into one of them. parse tests the URI's full
 * string against four fixed prefixes in order and reads the query parameters for the prefix that
 * matches. It returns a typed link, an InvalidLink that describes what was missing or malformed,
 * or a plain UrlLink for anything else. InvalidLink extends UrlLink, so code that handles UrlLink
 * also receives invalid links along with their URL.
 */
package app.ebook

import android.net.Uri

sealed class DeepLink {

    class TargetLink(val targetId: String) : DeepLink()

    class PoiLink(val poiUniqueId: String) : DeepLink()

    class TourLink(val tourId: Long) : DeepLink()

    class WaypointLink(val tourId: Long, val waypointNr: Int) : DeepLink()

    class WaypointNrLink(val waypointNr: Int) : DeepLink()

    open class UrlLink(val url: Uri) : DeepLink()

    class InvalidLink(url: Uri, val error: String) : UrlLink(url)

    companion object {
        /** Maps a deep-link URL to its link type; URLs with an unknown prefix become [UrlLink]. */
        fun parse(url: Uri): DeepLink {
            val path = url.toString()
            return when {
                // The match is a case-sensitive prefix test that includes the scheme, so an https
                // form of these URLs falls through to UrlLink.
                path.startsWith("http://shortlink.example/ref") -> {
                    // Presence is checked first, so a missing key and a key that yields no value
                    // get different messages.
                    if (!url.queryParameterNames.contains("targetId")) {
                        InvalidLink(url, "missing parameter targetId in $url")
                    } else {
                        url.getQueryParameter("targetId")?.let { targetId ->
                            TargetLink(targetId)
                        } ?: InvalidLink(url, "targetId is null")
                    }
                }

                path.startsWith("http://shortlink.example/poi") -> {
                    if (!url.queryParameterNames.contains("poiId")) {
                        InvalidLink(url, "missing parameter poiId in $url")
                    } else {
                        url.getQueryParameter("poiId")?.let { poiId ->
                            PoiLink(poiId)
                        } ?: InvalidLink(url, "poiId is null")
                    }
                }

                path.startsWith("http://routes.example/tour") -> {
                    // The key must be the lowercase "tourid", because parameter names are matched
                    // exactly.
                    if (!url.queryParameterNames.contains("tourid")) {
                        InvalidLink(url, "missing parameter tourId in $url")
                    } else {
                        // A value that is not a Long, such as tourid=abc, ends here too, with the
                        // "tourId is null" message.
                        url.getQueryParameter("tourid")?.toLongOrNull()?.let { tourId ->
                            TourLink(tourId)
                        } ?: InvalidLink(url, "tourId is null")
                    }
                }

                path.startsWith("http://routes.example/waypoint") -> {
                    // Only waypointnr is required; tourid is optional.
                    if (!url.queryParameterNames.contains("waypointnr")) {
                        InvalidLink(url, "missing parameter tourid and/or waypointnr in $url")
                    } else {
                        val tourId = url.getQueryParameter("tourid")?.let {
                            // A tourid that is present but not numeric returns from parse at once,
                            // through the non-local return inside let.
                            it.toLongOrNull() ?: return InvalidLink(url, "tourid is not a number in $url")
                        }
                        val waypointNr = url.getQueryParameter("waypointnr")?.toIntOrNull()
                        // For example, ?tourid=5&waypointnr=3 gives WaypointLink(5, 3),
                        // ?waypointnr=3 gives WaypointNrLink(3), and ?waypointnr=x gives
                        // InvalidLink.
                        if (tourId != null && waypointNr != null) {
                            WaypointLink(tourId, waypointNr)
                        } else if (waypointNr != null) {
                            WaypointNrLink(waypointNr)
                        } else {
                            InvalidLink(url, "waypointNr is null")
                        }
                    }
                }

                else -> UrlLink(url)
            }
        }
    }
}
