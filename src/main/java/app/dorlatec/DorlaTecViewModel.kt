/*
 * Holds the state behind a tour detail panel opened from the map: whether the user has an active
 * subscription, whether a point of interest is selected, and the current tour graphic. The
 * subscription and point-of-interest streams start in the constructor, while the tour streams
 * start only when loadTourDetail is called, after mapArguments has been set. The note streams
 * change the highlight flag on whatever graphic the tour stream last delivered. selectChapterOps
 * and openEbook pass that same graphic's tour to message buses and do nothing before it arrives.
 */
package app.dorlatec

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.core.AppEvent
import app.core.EventBus
import app.favorites.FavoritesProvider
import app.map.clusters.TourGraphic
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.messages.EbookNavigator
import app.messages.TourSelection
import app.notes.NoteChangeEvent
import app.notes.NoteListSource
import app.notes.NoteOperation
import app.poi.selection.SelectedPoiStore.SelectedPoiMessage
import app.poi.selection.SelectedPoiStore
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import com.welrivio.core.application.products.UserProductDto
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class DorlaTecViewModel @Inject constructor(
    private val tourService: MapTourSource,
    private val noteStore: NoteListSource,
    private val selectedPoiMessageBus: SelectedPoiStore,
    private val favoritsService: FavoritesProvider,
    private val eventBus: EventBus,
    val userProductDto: UserProductDto,
    subscriptionStore: UserSubscriptionManager,
    private val ebookNavigationMessageBus: EbookNavigator,
    private val selectedTourChapterOpsIdMessageBus: TourSelection,
    schedulerFacade: SchedulerFacade,
) : BaseViewModel(schedulerFacade) {
    private val _subscribed = MutableLiveData<Boolean>()
    val subscribed: LiveData<Boolean>
        get() = _subscribed

    lateinit var imagePagerAdapter: MapLoadStage
    lateinit var mapArguments: MapArguments

    private val _hasSelectedPoi = MutableLiveData<Boolean>()
    val hasSelectedPoi: LiveData<Boolean>
        get() = _hasSelectedPoi

    private val _tourDetail = MutableLiveData<TourGraphic>()
    val tourDetail: LiveData<TourGraphic>
        get() = _tourDetail

    fun loadTourDetail() {
        // Throws if mapArguments was never assigned or its entityKey is null, so callers must set
        // both first.
        val id = mapArguments.entityKey!!

        subscribeToFlowable(tourService.observeMapTour(id)) {
            _tourDetail.value = it
        }

        subscribeToFlowable(noteStore.tourNotes()) { notes ->
            val tourGraphic = _tourDetail.value
            // Highlighted when any note's uniqueId equals the tour's chapterOpsId; notes arriving
            // before the first tour emission are ignored because the graphic is still null. The
            // flag is set on the held object in place, without posting a new value.
            tourGraphic?.tour?.let { tour ->
                _tourDetail.value?.isHighlighted = notes.any { it.uniqueId == tour.chapterOpsId }
            }
        }
        subscribeToObservable(eventBus.events().filter { event -> isChapterNoteEvent(event) }) { event ->
            event?.let { change ->
                change as NoteChangeEvent.Change
                if (change.uniqueId == _tourDetail.value?.tour?.chapterOpsId) {
                    // A DELETED operation clears the highlight and any other operation sets it,
                    // but only for the chapter shown.
                    _tourDetail.value?.isHighlighted = change.operation != NoteOperation.DELETED
                }
            }
        }
    }

    fun selectChapterOps() {
        _tourDetail.value?.let { graphic ->
            selectedTourChapterOpsIdMessageBus.selectTour(
                graphic.tour.chapterOpsId
            )
        }
    }

    fun openEbook() {
        _tourDetail.value?.let { graphic ->
            ebookNavigationMessageBus.selectTour(graphic.tour)
        }
    }

    fun toggleFavorite(graphic: TourGraphic?) {
        graphic?.let {
            // Flips the label flag on the passed graphic and calls removeTourFavorite with its
            // tour id whichever way it flipped; the completion result is discarded.
            it.isLabelVisible = !it.isLabelVisible

            subscribeToCompletable(favoritsService.removeTourFavorite(graphic.tour.id)) {}
        }
    }

    fun clearPoi() {
        selectedPoiMessageBus.clear()
    }

    private fun isChapterNoteEvent(event: AppEvent): Boolean = event is NoteChangeEvent.Change
    private fun isPoiSelected(poiMessage: SelectedPoiMessage): Boolean = poiMessage != SelectedPoiMessage.EMPTY

    init {
        // Each emission of active subscriptions is checked again against this view model's
        // product, so subscribed follows changes for its lifetime.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) {
            _subscribed.value = subscriptionStore.hasActiveSubscription(it, userProductDto)
        }
        // EMPTY messages never reach the handler, so hasSelectedPoi is only written for real
        // selections and errors are swallowed; the subscription is added to disposables so it ends
        // with the view model.
        selectedPoiMessageBus.observeSelectedPoi().filter { isPoiSelected(it) }
            .subscribeBy (
                onError = {},
                onNext = { message ->
                    _hasSelectedPoi.value = message.selectedPoiUniqueId != null
                }
            ).addTo(disposables)
    }

    companion object {
        private const val TAG = "TourDetailViewModel"
    }
}
