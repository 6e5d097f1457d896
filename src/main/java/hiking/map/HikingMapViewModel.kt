/*
 * Loads one hiking tour for the map and publishes it, along with its favorite flag, through two
 * LiveData streams. setMapArguments must run before loadTour, which reads the entity key from
 * those arguments. An event bus subscription reloads the tour when a note change matches the
 * loaded tour's chapter. toggleFavorite flips the flag on the loaded overlay in place.
 */
package hiking.map

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.core.AppEvent
import app.core.EventBus
import app.extensions.launchSingleWithParam
import app.favorites.FavoritesProvider
import app.map.clusters.TourOverlay
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.notes.NoteChangeEvent
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto
import hiking.usecase.TourUseCase

class HikingMapViewModel @Inject constructor(
        private val getHikingMapTourUseCase: TourUseCase,
        private val userProductDto: UserProductDto,
        private val favoritsService: FavoritesProvider,
        eventBus: EventBus,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    private val tourLiveData = MutableLiveData<TourOverlay>()
    private val favoriteLiveData = MutableLiveData<Boolean>()

    fun getTourLiveData(): LiveData<TourOverlay> = tourLiveData

    fun getFavoriteLiveData(): LiveData<Boolean> = favoriteLiveData

    init {
        // Reload the tour when a note of its chapter changes
        subscribeToObservable(eventBus.events()
                .filter { isNoteChangedEvent(it) }) { event ->
            val uniqueId = (event as NoteChangeEvent.Change).uniqueId
            val tour = tourLiveData.value?.tour
            if (uniqueId == tour?.chapterOpsId) {
                loadTour()
            }
        }
    }

    private fun isNoteChangedEvent(event: AppEvent): Boolean = event is NoteChangeEvent.Change

    private lateinit var mapArguments: MapArguments
    private lateinit var state: MapLoadStage

    fun setMapArguments(mapArguments: MapArguments) {
        this.mapArguments = mapArguments
    }

    fun setState(state: MapLoadStage) {
        this.state = state
    }

    fun loadTour() {
        // Throws if mapArguments was never set or its entityKey is null.
        launchSingleWithParam(
                getHikingMapTourUseCase, TourUseCase.Param(mapArguments.entityKey!!),
                {
                    tourLiveData.value = it.tour
                    // The favorite stream starts from the tour's own selected flag, so the two
                    // streams agree after each load.
                    favoriteLiveData.value = it.tour.selected
                },
                { failure -> },
                { error -> })
    }

    fun toggleFavorite() {
        // Does nothing until a tour has been loaded. The flag is changed on the same overlay
        // object that tourLiveData holds, and nothing further happens when the favorites call
        // completes.
        tourLiveData.value?.let { tour ->
            tour.selected = !tour.selected
            favoriteLiveData.value = tour.selected
            subscribeToCompletable(favoritsService.removeTourFavorite(tour.tour.id), onComplete = {})
        }
    }

}
