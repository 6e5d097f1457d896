package app.bookmarks2

import db.BaseDao
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

interface BookmarkDao : BaseDao<RoomBookmark, Long> {

    fun findAllByAppProductId(appProductId: String): h_2<List<RoomBookmark>>

    fun findById(id: Long): l_2<RoomBookmark>

    /**
     * Finds one bookmark by its product and caption pair.
     */
    fun findByKey(appProductId: String, captionOpsId: String): l_2<RoomBookmark>
}
