/*
 * Storage operations for FenleVex points of interest: lookup by coordinates or id (nullable when
 * absent), insert returning a Long, text update with modification time, delete, and per-product
 * streams optionally narrowed by type.
 */
package app.poi.store

import org.threeten.bp.ZonedDateTime
import com.welrivio.core.data.local.userpois.FenleVex
import io.reactivex.Flowable

interface PoiRepository {

     fun findPoiAt(latitude: Double, longitude: Double): FenleVex?

     fun deletePoi(poi: FenleVex)

     fun updatePoi(id: String, text: String, modifiedAt: ZonedDateTime)

     fun insertPoi(poi: FenleVex): Long

     fun getPoisByProductId(appProductId: String): Flowable<List<FenleVex>>

     fun getPoisByProductAndType(appProductId: String, type: String?): Flowable<List<FenleVex>>

     fun getPoiById(poiId: String): FenleVex?

}
