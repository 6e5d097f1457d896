/*
 * Builds live lists of favorite POIs and tours for the current product's appContentId by joining
 * stored favorite records with POI and tour data. The favorite repositories drive the streams:
 * each emission is matched by id, and favorites with no match are dropped. Removal calls the
 * repositories' toggle methods.
 */
package app.favorites

import app.poi.selection.PoiListStore
import app.poi.source.PoiSource
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.favorites.PoiFavorite
import com.welrivio.core.data.local.favorites.TourFavorite
import com.welrivio.core.data.remote.pois.Poi
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

class FavoritesProvider @Inject constructor(
    private val poiRepo: PoiSource,
    private val poiFavoriteRepo: PoiFavoriteRepository,
    private val poiStore: PoiListStore,
    private val tourRepo: TourSource,
    private val tourFavoriteRepository: TourFavoriteRepository,
    private val product: UserProductDto
) {

    /**
     * Re-emits on every change to the stored favorites, but always joins against the same pois
     * list passed in here.
     */
    private fun loadPoiFavorites(pois: List<Poi>): Flowable<List<PoiFavoriteItem>> {
        return poiFavoriteRepo.observeFavorites(product.appContentId)
            .map { mapPoiFavorites(pois, it) }
    }

    private fun mapPoiFavorites(pois: List<Poi>, poiFavorites: List<PoiFavorite>): List<PoiFavoriteItem> {
        // Keeps the favorites' order: each favorite is paired with every POI sharing its uniqueId,
        // favorites without a POI are dropped, and the first match is used.
        return poiFavorites.map { favorite ->
            favorite to pois.filter { it.uniqueId == favorite.poiUniqueId }
        }.filter { (_, pois) ->
            pois.isNotEmpty()
        }.map { (favorite, pois) ->
            val poi = pois.first()
            // first category whose id is not a multiple of 10000
            val mainCategory = poi.categories.firstOrNull { it.id % 10000 != 0L }!!

            PoiFavoriteItem(
                poi.id,
                poi.name,
                poi.shortDescription,
                mainCategory.name,
                poi.iconName,
                favorite.creationDate,
                poi.uniqueId
            )
        }
    }

    private fun mapTourFavorites(tourFavorites: List<TourFavorite>): List<TourFavoriteItem> {
        // Read on every emission of tour favorites, so each list is joined against the current
        // tours.
        val tours = tourRepo.tours
        return tourFavorites.map { favorite ->
            favorite to tours.filter { it.id == favorite.tourId }
        }.filter { (_, tours) ->
            tours.isNotEmpty()
        }.map { (favorite, tours) ->
            val tour = tours.first()
            TourFavoriteItem(tour.id, tour.chapterOpsId, tour.title, favorite.creationDate)
        }
    }

    fun getPoiFavorites(): Flowable<List<PoiFavoriteItem>> {
        // getPois() runs once per call, so later POI changes are not picked up by this stream.
        return loadPoiFavorites(poiRepo.getPois())
    }

    fun getPoiFavoritesInTour(tourChapterOpsId: String): Flowable<List<PoiFavoriteItem>> {
        // switchMap drops the previous favorites subscription whenever the chapter emits a new POI
        // list.
        return poiStore.observePoisForTourChapter(tourChapterOpsId).switchMap { loadPoiFavorites(it) }
    }

    fun getTourFavorites(): Flowable<List<TourFavoriteItem>> {
        return tourFavoriteRepository.observeFavorites(product.appContentId)
            .map { mapTourFavorites(it) }
    }

    fun removePoiFavorite(poiUniqueId: String): Completable {
        return poiFavoriteRepo.toggleFavorite(product.appContentId, poiUniqueId)
    }

    fun removeTourFavorite(tourId: Long): Completable {
        return tourFavoriteRepository.toggleFavorite(product.appContentId, tourId)
    }

}
