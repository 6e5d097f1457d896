package app.favorites2

import db.BaseDao
import fb.h_2
import fb.l_2

interface PoiFavoriteDao : BaseDao<RoomPoiFavorite, Long> {

    fun getAllFlowable(appProductId: String): h_2<List<RoomPoiFavorite>>

    /**
     * Rows are keyed by appProductId, which repositories fill from appContentId.
     */
    fun get(appProductId: String, poiUniqueId: String): l_2<RoomPoiFavorite>
}
