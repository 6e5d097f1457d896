/*
 * Immutable pair of a filtered flag and the map POI items. MapPoiViewModel emits it with filtered
 * = true and an empty list while loading.
 */
package app.map

import app.map.clusters.PoiItem

class MapPoisResult(private val filtered: Boolean,
                    private val mapPois: List<PoiItem>) {

    fun getMapPois(): List<PoiItem> {
        return mapPois
    }

    fun isFiltered(): Boolean {
        return filtered
    }
}
