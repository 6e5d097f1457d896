package app.favorites2

import db.BaseDao
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

interface TourFavoriteDao : BaseDao<RoomTourFavorite, Long> {

    fun getAllByAppProductId(appProductId: String): List<RoomTourFavorite>

    fun getAllFlowable(appProductId: String): h_2<List<RoomTourFavorite>>

    /**
     * Lookup is by the appProductId and tourId pair only.
     */
    fun get(appProductId: String, tourId: Long): l_2<RoomTourFavorite>
}
