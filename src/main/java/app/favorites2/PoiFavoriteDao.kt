/*
 * POI favorite queries per app product: an observed list, and a Maybe for one POI.
 */
package app.favorites2

import db.BaseDao
import io.reactivex.Flowable
import io.reactivex.Maybe

interface PoiFavoriteDao : BaseDao<RoomPoiFavorite, Long> {

    fun getAllFlowable(appProductId: String): Flowable<List<RoomPoiFavorite>>

    fun get(appProductId: String, poiUniqueId: String): Maybe<RoomPoiFavorite>
}
