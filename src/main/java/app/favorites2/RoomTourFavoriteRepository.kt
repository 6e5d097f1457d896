/*
 * Serves tour favorites from TourFavoriteDao in two styles: getAllByAppProductId is a blocking
 * read, while observeFavorites and toggleFavorite return Rx types. Toggling is lazy, so nothing is
 * read or written until the returned Completable is subscribed.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime
import app.favorites.TourFavoriteRepository
import com.welrivio.core.data.local.favorites.TourFavorite
import io.reactivex.Completable
import io.reactivex.Flowable

class RoomTourFavoriteRepository(
    private val dao: TourFavoriteDao,
) : TourFavoriteRepository {

    override fun getAllByAppProductId(appProductId: String): List<TourFavorite> {
        // Blocking read; each row maps to a TourFavorite, with creationDate passed by position.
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
    ): Completable {
        // An emitted row is deleted in doOnSuccess and the mapper returns complete(). An empty
        // result runs doOnComplete, which inserts, and the Completable then completes without the
        // mapper. For example, with no matching row, subscribing inserts one and the Completable
        // completes without error.
        return dao.get(appProductId, tourId).doOnSuccess {
            deleteEntity(it)
        }.doOnComplete {
            insertFavorite(appProductId, tourId)
        }.flatMapCompletable {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appProductId: String): Flowable<List<TourFavorite>> {
        // Every list the DAO's Flowable emits is converted to models.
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
                creationDate = ZonedDateTime.now()
            )
        )
    }

    /**
     * entity is ignored. The result is always Completable.complete().
     */
    private fun toCompletable(entity: RoomTourFavorite): Completable {
        return Completable.complete()
    }

}
