package app.favorites2

import org.threeten.bp.ZonedDateTime as u_2
import app.favorites.PoiFavoriteRepository
import com.welrivio.core.data.local.favorites.PoiFavorite
import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2

class RoomPoiFavoriteRepository(
    private val dao: PoiFavoriteDao,
) : PoiFavoriteRepository {

    override fun toggleFavorite(
        appContentId: String,
        poiUniqueId: String,
    ): b_2 {
        // The found row goes to deleteEntity, insertFavorite runs without one, and the completable
        // from toCompletable is returned.
        return dao.get(appContentId, poiUniqueId).doOnSuccess {
            deleteEntity(it)
        }.doOnComplete {
            insertFavorite(appContentId, poiUniqueId)
        }.flatMapCompletable {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appContentId: String): h_2<List<PoiFavorite>> {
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

    private fun insertFavorite(
        appContentId: String,
        poiUniqueId: String,
    ) {
        dao.insertAndGetId(
            RoomPoiFavorite(
                appProductId = appContentId,
                poiUniqueId = poiUniqueId,
                creationDate = u_2.now()
            )
        )
    }

    /**
     * entity is ignored. The result is always b_2.complete().
     */
    private fun toCompletable(entity: RoomPoiFavorite): b_2 {
        return b_2.complete()
    }

}
