package app.favorites2

import org.threeten.bp.ZonedDateTime as u_2
import app.favorites.TourFavoriteRepository
import com.welrivio.core.data.local.favorites.TourFavorite
import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2

class RoomTourFavoriteRepository(
    private val dao: TourFavoriteDao,
) : TourFavoriteRepository {

    /**
     * This mapping matches toTourFavorites, so a change to one should be made in both.
     */
    override fun getAllByAppProductId(appProductId: String): List<TourFavorite> {
        return dao.getAllByAppProductId(appProductId).map {
            TourFavorite(
                id = it.id,
                appProductId = it.appProductId,
                tourId = it.tourId,
                it.creationDate
            )
        }
    }

    override fun toggleFavorite(
        appProductId: String,
        tourId: Long,
    ): b_2 {
        // The found row goes to deleteEntity, insertFavorite runs without one, and the completable
        // from toCompletable is returned.
        return dao.get(appProductId, tourId).doOnSuccess {
            deleteEntity(it)
        }.doOnComplete {
            insertFavorite(appProductId, tourId)
        }.flatMapCompletable {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appProductId: String): h_2<List<TourFavorite>> {
        return dao.getAllFlowable(appProductId).map(::toTourFavorites)
    }

    /**
     * creationDate is passed positionally after the named
     * arguments.
     */
    private fun toTourFavorites(list: List<RoomTourFavorite>): List<TourFavorite> {
        return list.map {
            TourFavorite(
                id = it.id,
                appProductId = it.appProductId,
                tourId = it.tourId,
                it.creationDate
            )
        }
    }

    private fun deleteEntity(entity: RoomTourFavorite) {
        dao.delete(entity)
    }

    private fun insertFavorite(
        appProductId: String,
        tourId: Long,
    ) {
        dao.insertAndGetId(
            RoomTourFavorite(
                appProductId = appProductId,
                tourId = tourId,
                creationDate = u_2.now()
            )
        )
    }

    /**
     * entity is ignored. The result is always b_2.complete().
     */
    private fun toCompletable(entity: RoomTourFavorite): b_2 {
        return b_2.complete()
    }

}
