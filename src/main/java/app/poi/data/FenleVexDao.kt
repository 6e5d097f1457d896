package app.poi.data

import org.threeten.bp.ZonedDateTime as u_2

import db.BaseDao

import io.reactivex.Flowable as h_2

interface FenleVexDao: BaseDao<RoomFenleVex, Long> {

    fun getAllFlowable(appProductId: String): h_2<List<RoomFenleVex>>

    fun getByUniqueId(uniqueId: String): RoomFenleVex?

    /**
     * Returns null when no row matches, as getByUniqueId does.
     */
    fun getByLocation(latitude: Double, longitude: Double): RoomFenleVex?

    fun updateNote(uniqueId: String, note: String, changeDateTime: u_2)

    fun getWithChapterOpsIdFlowable(appProductId: String, chapterOpsId: String): h_2<List<RoomFenleVex>>
}
