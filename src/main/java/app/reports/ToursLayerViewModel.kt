/*
 * Keeps the map's tour layer state as LiveData for the view. observeSources starts the work: each
 * filter emission reloads tours, and each note list highlights the tours that have notes. Both
 * paths call applyNoteFlags, so whichever arrives later sets the flags. After a load, the tour
 * named by the map arguments is selected, or the view fits all tours when no viewpoint is stored.
 * Search messages of type TOUR, selectTours, toggleFavorite and onLeavingMap drive selection and
 * user actions.
 */
package app.reports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.favorites.FavoritesProvider
import app.map.clusters.TourGraphic
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.messages.EbookNavigator
import app.messages.FilterState
import app.messages.SearchState
import app.notes.NoteListSource
import app.poi.selection.SelectedTourStore
import app.scheduling.SchedulerFacade
import app.settings2.AppSettings
import app.subscription2.UserSubscriptionManager
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import search.SearchType
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

/**
 * Holds the state for the tour layer of the map.
 *
 * - The subscription store drives the [subscriptionFlags] stream.
 * - The note pipeline + the tour stream set the per-tour
 *   `highlighted` flags (a tour with notes is highlighted).
 * - [selectTours] and [onLeavingMap] are the two
 *   "select then act" entry points.
 *
 * Constructor wiring subscribes to the search results so a tour
 * search result selects the matching tour on the map.
 */
class ToursLayerViewModel @Inject constructor(
        private val poiNoteStore: NoteListSource,
        private val mapFilterPipeline: FilterState,
        private val tourService: MapTourSource,
        private val favoritsService: FavoritesProvider,
        val userProductDto: UserProductDto,
        private val ebookNavigationMessageBus: EbookNavigator,
        private val searchResultMessageBus: SearchState,
        private val selectedTourMessageBus: SelectedTourStore,
        private val userSettingsService: AppSettings,
        subscriptionStore: UserSubscriptionManager,
        schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    companion object {
        private const val TAG = "ToursLayerViewModel"
    }

    lateinit var mapState: MapLoadStage
    /**
     * Must be set before observeSources gets its first filter emission, because loadTours reads it
     * and an unset lateinit throws.
     */
    lateinit var mapArguments: MapArguments

    private val selectedTourLiveData: MutableLiveData<TourGraphic?> = MutableLiveData()
    private val viewpointLiveData: MutableLiveData<Viewpoint> = MutableLiveData()
    private val mapToursLiveData: MutableLiveData<List<TourGraphic>> = MutableLiveData()
    private val subscriptionFlagsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the last note list so a later tour load can reapply highlights without waiting for a
     * new note emission.
     */
    private val notesLiveData: MutableLiveData<List<Note>> = MutableLiveData()
    /**
     * Set to true after each flag pass so the view redraws; nothing in this class sets it to
     * anything but true.
     */
    private val updatedLiveData = MutableLiveData<Boolean>()
    val subscriptionFlags: LiveData<Boolean>
        get() = subscriptionFlagsLiveData
    val selectedTour: LiveData<TourGraphic?>
        get() = selectedTourLiveData
    val mapTours: LiveData<List<TourGraphic>>
        get() = mapToursLiveData
    val updated: LiveData<Boolean>
        get() = updatedLiveData
    val viewpoint: LiveData<Viewpoint>
        get() = viewpointLiveData

    init {
        // Observers receive an empty list before the first load completes.
        mapToursLiveData.value = listOf()
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { subscriptions ->
            subscriptionFlagsLiveData.value = subscriptionStore.hasActiveSubscription(subscriptions, userProductDto)
        }
        subscribeToObservable(searchResultMessageBus.getMessages()
                .filter { message -> isTourSearchResult(message) }) { message ->
            message.uniqueId?.let { uniqueId ->
                searchResultMessageBus.clear()
                selectedTourLiveData.value = mapToursLiveData.value?.firstOrNull { mapTour ->
                    uniqueId == mapTour.tour.chapterOpsId
                }
            }
        }
    }

    private fun isTourSearchResult(message: SearchState.SearchMessage): Boolean {
        return message.searchType == SearchType.TOUR
    }

    private fun isTourResultMessage(message: SearchState.SearchMessage): Boolean {
        return message.searchType == SearchType.TOUR
    }

    /**
     * Uses each tour's center as a polyline vertex and zooms to the polyline's extent, in WGS84.
     * For example, centers at (10,50) and (12,52) give a box from x 10 to 12 and y 50 to 52.
     */
    private fun fitViewpointToTours(tours: List<TourGraphic>) {
        val polylineBuilder = PolylineBuilder(SpatialReferences.getWgs84())
        val points = ArrayList<Point>(tours.size)
        for (mapTour in tours) {
            points.add(mapTour.center)
        }
        polylineBuilder.addPoints(points)
        viewpointLiveData.value = Viewpoint(polylineBuilder.toGeometry().extent)
    }

    private fun loadTours() {
        subscribeToFlowable(tourService.observeMapTours()) { mapTours ->
            mapToursLiveData.value = mapTours
            applyNoteFlags(mapToursLiveData.value, notesLiveData.value)
            val primaryId = mapArguments.primaryId
            // Entity mode with a key selects the tour whose chapterOpsId equals that key; every
            // other case goes on to the stored viewpoint check.
            if (primaryId != MapArguments.KIND_LAYER
                    && primaryId == MapArguments.KIND_ENTITY
                    && mapArguments.entityKey != null) {
                selectedTourLiveData.value = mapTours.firstOrNull { mapTour ->
                    mapTour.tour.chapterOpsId == mapArguments.entityKey
                }
            } else {
                // Fit the view to all tours when no viewpoint was stored.
                subscribeToSingle(userSettingsService.getMapViewpoint(userProductDto.appProductId)) { viewpointJson ->
                    if (viewpointJson.isBlank()) {
                        // Runs only for a blank stored string; a non-blank one leaves the
                        // viewpoint LiveData unchanged.
                        fitViewpointToTours(mapTours)
                    }
                }
            }
        }
        // This subscription is added on every call to loadTours, in addition to the one made in
        // init.
        subscribeToObservable(searchResultMessageBus.getMessages()
                .filter { message -> isTourResultMessage(message) }) { message ->
            if (message != null) {
                searchResultMessageBus.clear()
                selectedTourLiveData.value = mapToursLiveData.value?.firstOrNull { mapTour ->
                    message.uniqueId == mapTour.tour.chapterOpsId
                }
            }
        }
    }

    /**
     * Resets every tour's highlight, then highlights each tour whose chapterOpsId matches a note's
     * uniqueId. For example, tours A and B with one note for B leave A off and B on. Null notes
     * just clear all highlights, and null tours change nothing, but both cases still signal
     * updated.
     */
    private fun applyNoteFlags(mapTours: List<TourGraphic>?, notes: List<Note>?) {
        mapTours?.forEach {
            it.isHighlighted = false
        }

        notes?.let {
            for (note in it) {
                val mapTour = mapTours?.firstOrNull { mapTour ->
                    note.uniqueId == mapTour.tour.chapterOpsId
                }
                mapTour?.isHighlighted = true
            }
        }

        updatedLiveData.value = true
    }

    fun observeSources() {
        // Each filter emission runs a full reload through loadTours.
        mapFilterPipeline.getFilters().subscribeBy(onNext = { loadTours() }).addTo(disposables)

        subscribeToFlowable(poiNoteStore.tourNotes()) { notes ->
            notesLiveData.value = notes
            applyNoteFlags(mapToursLiveData.value, notes)
        }
    }

    /**
     * If a tour is selected, sends its chapterOpsId to the ebook navigator and stores its id as
     * the selected tour; if none is selected, does nothing.
     */
    fun onLeavingMap() {
        selectedTourLiveData.value?.let {
            ebookNavigationMessageBus.send(it.tour.chapterOpsId)
            selectedTourMessageBus.setSelectedTourId(it.tour.id)
        }
    }

    /**
     * Null input is ignored; the label flag is flipped locally before the repository call, and its
     * completion triggers nothing further.
     */
    fun toggleFavorite(mapTour: TourGraphic?) {
        val tour = mapTour ?: return
        tour.isLabelVisible = tour.isLabelVisible.not()
        subscribeToCompletable(favoritsService.removeTourFavorite(tour.tour.id),
                onComplete = {})
    }

    /**
     * Zero tours clear both selections, and one tour is selected in the store and the LiveData.
     * Several tours clear the store's selection and zoom to fit them, leaving selectedTour
     * unchanged.
     */
    fun selectTours(mapTours: List<TourGraphic>) {
        if (mapTours.isEmpty()) {
            selectedTourMessageBus.setSelectedTourId(null)
            selectedTourLiveData.value = null
        } else if (mapTours.size == 1) {
            selectedTourMessageBus.setSelectedTourId(mapTours.first().tour.id)
            selectedTourLiveData.value = mapTours.first()
        } else {
            selectedTourMessageBus.setSelectedTourId(null)
            fitViewpointToTours(mapTours)
        }
    }
}
