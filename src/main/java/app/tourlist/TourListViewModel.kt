/*
 * Builds the tour rows once from the tour source, deriving length and ascent from each tour's
 * trackpoints, and exposes them with the favourites stream as LiveData. Each sort method publishes
 * a newly sorted copy of the current rows.
 */
package app.tourlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.favorites.FavoritesProvider
import app.favorites.TourFavoriteItem
import app.poi.source.TourSource
import app.scheduling.SchedulerFacade
import app.util.GeoUtil
import kotlin.math.abs
import javax.inject.Inject

class TourListViewModel @Inject constructor(
        tourRepository: TourSource,
        favoritesService: FavoritesProvider,
        schedulerFacade: SchedulerFacade

)
    : BaseViewModel(schedulerFacade) {

    private val mutableTours = MutableLiveData<List<TourListItem>>()
    val tours:LiveData<List<TourListItem>> = mutableTours

    private val mutableFavourites = MutableLiveData<List<TourFavoriteItem>>()
    val favourites:LiveData<List<TourFavoriteItem>> = mutableFavourites


    internal class AscentComparator:Comparator<TourListItem> {
        override fun compare(o1: TourListItem, o2: TourListItem) = compareValues(o1.ascent,o2.ascent)

    }

    internal class LengthComparator:Comparator<TourListItem> {
        override fun compare(o1: TourListItem, o2: TourListItem) = compareValues(o1.length,o2.length)
    }

    internal class IdComparator:Comparator<TourListItem> {
        override fun compare(o1: TourListItem, o2: TourListItem) = compareValues(o1.id,o2.id)
    }

    init {
        // Each favourites emission becomes the new favourites value.
        subscribeToFlowable(favoritesService.getTourFavorites()) {
            mutableFavourites.value = it
        }

        // Length is the sum of GeoUtil.distance over consecutive trackpoint pairs, so a tour with
        // zero or one trackpoint gets length 0.
        val items = tourRepository.tours.map { tour ->

            val length = tour.trackpoints.zipWithNext { tp1, tp2 ->
                GeoUtil.distance(tp1.latitude, tp1.longitude, tp2.latitude, tp2.longitude)
            }.sum()

            // Only rises count: a step must be positive and below 1000. Elevations 100, 120, 110,
            // 1400, 1410 give 20 and 10, so the ascent is 30, and the 1290 jump is dropped.
            val ups = tour.trackpoints.zipWithNext() { tp1, tp2 ->
                tp2.elevation - tp1.elevation
            }
            .filter { abs(it) < 1000 && it > 0}


            val ascent = ups.sum()

            TourListItem(id = tour.id, name = tour.title, length = length, ascent = ascent, favourite = false)

        }

        mutableTours.value = items

    }

    fun sortByAscent() {
        // If tours has no value yet, the result stays null; sortedWith is stable, so tours with
        // equal keys keep their previous order.
        mutableTours.value = mutableTours.value?.sortedWith(AscentComparator())
    }

    fun sortByLength() {
        mutableTours.value = mutableTours.value?.sortedWith(LengthComparator())
    }

    fun sortById() {
        mutableTours.value = mutableTours.value?.sortedWith(IdComparator())
    }


}
