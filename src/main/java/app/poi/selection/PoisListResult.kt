/*
 * Immutable snapshot of the POI list, paired with a flag telling whether loading is still in
 * progress.
 */
package app.poi.selection

import com.welrivio.core.data.remote.pois.Poi

class PoisListResult {
    val loading: Boolean
    val pois: List<Poi>

    constructor(loading: Boolean, pois: List<Poi>) {
        this.loading = loading
        this.pois = pois
    }
}
