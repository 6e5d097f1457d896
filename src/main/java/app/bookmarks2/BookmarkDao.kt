/*
 * Declares bookmark queries beyond the inherited base operations: a live per-product list, and
 * single lookups by id or by product and caption key.
 */
package app.bookmarks2

import db.BaseDao
import io.reactivex.Flowable
import io.reactivex.Maybe

interface BookmarkDao : BaseDao<RoomBookmark, Long> {

    fun findAllByAppProductId(appProductId: String): Flowable<List<RoomBookmark>>

    fun findById(id: Long): Maybe<RoomBookmark>

    fun findByKey(appProductId: String, captionOpsId: String): Maybe<RoomBookmark>
}
