/*
 * Serves POI favorites from PoiFavoriteDao as Rx streams: observeFavorites maps every emitted row
 * list to models, and toggleFavorite returns a lazy Completable whose work runs on each
 * subscription. The appContentId argument is stored and queried as appProductId.
 */
package app.favorites2

import org.threeten.bp.ZonedDateTime
import app.favorites.PoiFavoriteRepository
import com.welrivio.core.data.local.favorites.PoiFavorite
import io.reactivex.Completable
import io.reactivex.Flowable

class RoomPoiFavoriteRepository(
    private val dao: PoiFavoriteDao,
) : PoiFavoriteRepository {

    override fun toggleFavorite(
        appContentId: String,
        poiUniqueId: String,
    ): Completable {
        // If get emits a row, doOnSuccess deletes it and the mapper yields complete(). If get
        // completes empty, doOnComplete inserts a new row, and flatMapCompletable completes
        // without calling the mapper. An error from get skips both branches.
        return dao.get(appContentId, poiUniqueId).doOnSuccess {
            deleteEntity(it)
        }.doOnComplete {
            insertFavorite(appContentId, poiUniqueId)
        }.flatMapCompletable {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appContentId: String): Flowable<List<PoiFavorite>> {
        return dao.getAllFlowable(appContentId).map(::toPoiFavorites)
    }

    /**
     * creationDate is passed positionally after the named
     * arguments.
     */
    private fun toPoiFavorites(list: List<RoomPoiFavorite>): List<PoiFavorite> {
        return list.map {
            PoiFavorite(
                id = it.id,
                appProductId = it.appProductId,
                poiUniqueId = it.poiUniqueId,
                it.creationDate
            )
        }
    }

    private fun deleteEntity(entity: RoomPoiFavorite) {
        dao.delete(entity)
    }

    /**
     * Only the empty-lookup branch of toggleFavorite calls this.
     */
    private fun insertFavorite(
        appContentId: String,
        poiUniqueId: String,
    ) {
        dao.insertAndGetId(
            RoomPoiFavorite(
                appProductId = appContentId,
                poiUniqueId = poiUniqueId,
                creationDate = ZonedDateTime.now()
            )
        )
    }

    /**
     * entity is ignored. The result is always Completable.complete().
     */
    private fun toCompletable(entity: RoomPoiFavorite): Completable {
        return Completable.complete()
    }

}
