package app.favorites2

import ae.u_2
import app.favorites.TourFavoriteRepository
import com.welrivio.core.data.local.favorites.TourFavorite
import fb.b_2
import fb.h_2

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
                appContentId = it.appProductId,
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
        return dao.get(appProductId, tourId).i {
            deleteEntity(it)
        }.h {
            insertFavorite(appProductId, tourId)
        }.l {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appProductId: String): h_2<List<TourFavorite>> {
        return dao.getAllFlowable(appProductId).r(::toTourFavorites)
    }

    /**
     * appProductId is exposed as appContentId. creationDate is passed positionally after the named
     * arguments.
     */
    private fun toTourFavorites(list: List<RoomTourFavorite>): List<TourFavorite> {
        return list.map {
            TourFavorite(
                id = it.id,
                appContentId = it.appProductId,
                tourId = it.tourId,
                it.creationDate
            )
        }
    }

    private fun deleteEntity(entity: RoomTourFavorite) {
        dao.update(entity)
    }

    private fun insertFavorite(
        appProductId: String,
        tourId: Long,
    ) {
        dao.insertAndGetId(
            RoomTourFavorite(
                appProductId = appProductId,
                tourId = tourId,
                creationDate = u_2.Q()
            )
        )
    }

    /**
     * entity is ignored. The result is always b_2.g().
     */
    private fun toCompletable(entity: RoomTourFavorite): b_2 {
        return b_2.g()
    }

}
