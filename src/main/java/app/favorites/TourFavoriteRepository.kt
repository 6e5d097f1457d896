package app.favorites

import com.welrivio.core.data.local.favorites.TourFavorite
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Tour favourites of one product; toggleFavorite saves a missing one and removes a saved one.
 */
interface TourFavoriteRepository {

    fun getAllByAppProductId(appProductId: String): List<TourFavorite>

    fun toggleFavorite(appProductId: String, tourId: Long): Completable

    fun observeFavorites(appProductId: String): Flowable<List<TourFavorite>>
}
