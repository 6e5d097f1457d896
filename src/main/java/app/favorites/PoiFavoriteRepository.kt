package app.favorites

import com.welrivio.core.data.local.favorites.PoiFavorite
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Point favourites of one product; toggleFavorite saves a missing one and removes a saved one.
 */
interface PoiFavoriteRepository {

    fun toggleFavorite(appContentId: String, poiUniqueId: String): Completable

    fun observeFavorites(appContentId: String): Flowable<List<PoiFavorite>>
}
