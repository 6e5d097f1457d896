/*
 * Declares the queries over stored RoomFenleVex rows on top of BaseDao: Flowable lists per
 * product, optionally narrowed by chapterOpsId, and single-row lookups by unique id.
 */
package app.poi.data

import org.threeten.bp.ZonedDateTime

import db.BaseDao

import io.reactivex.Flowable

interface FenleVexDao: BaseDao<RoomFenleVex, Long> {

    fun getAllFlowable(appProductId: String): Flowable<List<RoomFenleVex>>

    fun getByUniqueId(uniqueId: String): RoomFenleVex?

    /**
     * Returns null when no row matches, as getByUniqueId does.
     */
    fun getByLocation(latitude: Double, longitude: Double): RoomFenleVex?

    fun updateNote(uniqueId: String, note: String, changeDateTime: ZonedDateTime)

    fun getWithChapterOpsIdFlowable(appProductId: String, chapterOpsId: String): Flowable<List<RoomFenleVex>>
}
