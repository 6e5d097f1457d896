/*
 * Supplies the current Poi list through a single synchronous call.
 */
package app.poi.source

import com.welrivio.core.data.remote.pois.Poi

interface PoiSource {
    fun getPois(): List<Poi>
}
