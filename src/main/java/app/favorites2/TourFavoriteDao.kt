/*
 * Tour favorite queries per app product: a blocking list, an observed Flowable list, and a Maybe
 * for one tour.
 */
package app.favorites2

import db.BaseDao
import io.reactivex.Flowable
import io.reactivex.Maybe

interface TourFavoriteDao : BaseDao<RoomTourFavorite, Long> {

    fun getAllByAppProductId(appProductId: String): List<RoomTourFavorite>

    fun getAllFlowable(appProductId: String): Flowable<List<RoomTourFavorite>>

    fun get(appProductId: String, tourId: Long): Maybe<RoomTourFavorite>
}
