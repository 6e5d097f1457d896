package app.reports

import android.app.Application
import app.map.clusters.TourGraphic
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.favorites.TourFavorite
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.Flowable
import javax.inject.Inject
import app.favorites.TourFavoriteRepository

/**
 * Wraps tours as ready-to-display [TourGraphic]s for the map, with
 * the per-row `labelVisible` flag already set from the user's
 * favourites.
 *
 * - [observeMapTours] loads the whole tour list.
 * - [observeMapTour] streams a single tour by chapter id.
 */
class MapTourSource @Inject constructor(
    private val tourFavoriteRepository: TourFavoriteRepository,
    private val tourRepository: TourSource,
    private val product: UserProductDto,
    private val application: Application
) {

    /**
     * Stream variant for the whole tour list; wraps the blocking
     * [loadMapTours] helper.
     */
    fun observeMapTours(): Flowable<List<TourGraphic>> {
        return Flowable.fromCallable { loadMapTours() }
    }

    /**
     * Stream variant for a single tour. The favourites are read once,
     * when this method is called.
     */
    fun observeMapTour(chapterOpsId: String): Flowable<TourGraphic> {
        // Favourites are read once per call, so every tour this stream emits later still uses the
        // favourites as they were at that moment.
        val tourFavorites = tourFavoriteRepository
            .observeFavorites(product.appContentId).blockingFirst()

        return tourRepository
            .observeTour(chapterOpsId).toFlowable()
            .map { tour ->
                createMapTour(tourFavorites, tour)
            }
    }

    private fun createMapTour(favorites: List<TourFavorite>, tour: Tour): TourGraphic {
        return TourGraphic(application, tour).apply {
            this.isLabelVisible = isFavorite(favorites, tour)
        }
    }

    /**
     * Returns one graphic per tour, in the order of getTours(). An empty tour list gives an empty
     * result.
     */
    private fun loadMapTours(): List<TourGraphic> {
        // Favourites are read once per load, so every graphic in this list uses the same set of
        // favourites.
        val tourFavorites = tourFavoriteRepository
                .observeFavorites(product.appContentId).blockingFirst()
        val tours = tourRepository.tours
        val graphics = mutableListOf<TourGraphic>()

        for (tour in tours) {
            val graphic = TourGraphic(application, tour)
            graphic.isLabelVisible = isFavorite(tourFavorites, tour)
            graphics.add(graphic)
        }
        return graphics
    }

    /**
     * A tour counts as a favourite when any favourite has tourId equal to tour.id. The loop stops
     * at the first match, so duplicates count once, and an empty list gives false.
     */
    private fun isFavorite(favorites: List<TourFavorite>, tour: Tour): Boolean {
        var favorite = false
        for (tourFavorite in favorites) {
            if (tourFavorite.tourId == tour.id) {
                favorite = true
                break
            }
        }
        return favorite
    }
}
