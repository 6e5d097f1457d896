package app.favorites2

import ae.u_2
import app.favorites.PoiFavoriteRepository
import com.welrivio.core.data.local.favorites.PoiFavorite
import fb.b_2
import fb.h_2

class RoomPoiFavoriteRepository(
    private val dao: PoiFavoriteDao,
) : PoiFavoriteRepository {

    override fun toggleFavorite(
        appContentId: String,
        poiUniqueId: String,
    ): b_2 {
        // The found row goes to deleteEntity, insertFavorite runs without one, and the completable
        // from toCompletable is returned.
        return dao.get(appContentId, poiUniqueId).i {
            deleteEntity(it)
        }.h {
            insertFavorite(appContentId, poiUniqueId)
        }.l {
            toCompletable(it)
        }
    }

    override fun observeFavorites(appContentId: String): h_2<List<PoiFavorite>> {
        return dao.getAllFlowable(appContentId).r(::toPoiFavorites)
    }

    /**
     * appProductId is exposed as appContentId. creationDate is passed positionally after the named
     * arguments.
     */
    private fun toPoiFavorites(list: List<RoomPoiFavorite>): List<PoiFavorite> {
        return list.map {
            PoiFavorite(
                id = it.id,
                appContentId = it.appProductId,
                poiUniqueId = it.poiUniqueId,
                it.creationDate
            )
        }
    }

    private fun deleteEntity(entity: RoomPoiFavorite) {
        dao.update(entity)
    }

    private fun insertFavorite(
        appContentId: String,
        poiUniqueId: String,
    ) {
        dao.insertAndGetId(
            RoomPoiFavorite(
                appProductId = appContentId,
                poiUniqueId = poiUniqueId,
                creationDate = u_2.Q()
            )
        )
    }

    /**
     * entity is ignored. The result is always b_2.g().
     */
    private fun toCompletable(entity: RoomPoiFavorite): b_2 {
        return b_2.g()
    }

}
