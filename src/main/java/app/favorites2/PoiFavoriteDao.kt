package app.favorites2

import db.BaseDao
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

interface PoiFavoriteDao : BaseDao<RoomPoiFavorite, Long> {

    fun getAllFlowable(appProductId: String): h_2<List<RoomPoiFavorite>>

    /**
     * Rows are keyed by appProductId, which repositories fill from appContentId.
     */
    fun get(appProductId: String, poiUniqueId: String): l_2<RoomPoiFavorite>
}
