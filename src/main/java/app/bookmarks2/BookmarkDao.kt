package app.bookmarks2

import db.BaseDao
import fb.h_2
import fb.l_2

interface BookmarkDao : BaseDao<RoomBookmark, Long> {

    fun findAllByAppProductId(appProductId: String): h_2<List<RoomBookmark>>

    fun findById(id: Long): h_2<RoomBookmark>

    /**
     * Finds one bookmark by its product and caption pair.
     */
    fun findByKey(appProductId: String, captionOpsId: String): l_2<RoomBookmark>
}
