/*
 * Holds the state of the hiking map screen: the loaded tour overlay, its altitude image, its
 * chapter markers, and which waypoint or chapter is selected. Each piece of state is exposed as
 * LiveData. setMapArguments or applyMapArguments must run before loadTour, because loadTour and
 * the selection helpers read mapArguments. loadTour fetches the tour, then the images and the
 * chapter markers for it, and applies any waypoint or chapter preselection from the arguments.
 * Subscriptions started in init keep the access flag, the selected-POI flag and the note markers
 * of the current selection in step with outside changes.
 */
package hiking.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.core.AppEvent
import app.core.EventBus
import app.extensions.launchMaybeWithParam
import app.extensions.launchSingleWithParam
import app.favorites.SaveHikingPoiFavoriteUseCase
import app.favorites.SaveWaypointFavoriteUseCase
import app.map.clusters.PoiMarker
import app.map.clusters.TourOverlay
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.messages.EbookNavigator
import app.notes.NoteChangeEvent
import app.notes.NoteListSource
import app.notes.NoteOperation
import app.poi.selection.PoiChapterSelectUseCase
import javax.inject.Inject
import app.poi.selection.SelectedPoiStore
import app.poi.selection.SelectedPoiStore.SelectedPoiMessage
import app.providers.AppInfoHolder
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import app.tour.files.TourImageFile
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import notes.WaypointNoteUniqueId

/**
 * ViewModel of the hiking map.
 */
class HikingMapViewModel @Inject constructor(
    private val hikingMapTourUseCase: TourUseCase,
    private val noteStore: NoteListSource,
    private val selectedPoiMessageBus: SelectedPoiStore,
    private val tourImagesUseCase: AppInfoHolder,
    private val hikingMapPoisUseCase: HikingMapPoiUseCase,
    private val mainEntryForPoiUseCase: PoiChapterSelectUseCase,
    private val waypointFavoriteToggleUseCase: SaveWaypointFavoriteUseCase,
    private val hikingPoiFavoriteToggleUseCase: SaveHikingPoiFavoriteUseCase,
    private val ebookNavigationMessageBus: EbookNavigator,
    private val userProduct: UserProductDto,
    eventBus: EventBus,
    subscriptionStore: UserSubscriptionManager,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Set from the active subscriptions whenever they change, by checking them against
     * userProduct.
     */
    private val hasAccess = MutableLiveData<Boolean>()
    private val hasSelectedPoi = MutableLiveData<Boolean>()
    private val selectedTour = MutableLiveData<TourOverlay>()
    private val tourDetail = MutableLiveData<TourImageFile>()
    private val selectedWaypoint = MutableLiveData<TourOverlay.WaypointWithFavorite>()
    private val chapters = MutableLiveData<List<PoiMarker>>()
    private val selectedChapter = MutableLiveData<PoiMarker>()
    /**
     * Late-initialized: reading mapArguments before a setter has run throws
     * UninitializedPropertyAccessException, and so does calling getMapArguments, hasNoFilter,
     * loadTour or applyMapArguments.
     */
    private lateinit var mapHandler: MapLoadStage
    private lateinit var mapArguments: MapArguments

    init {
        // Recomputes access on every emission of active subscriptions rather than once, so the
        // flag follows purchases or expiries while the screen is open.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions()) { subscriptions ->
                hasAccess.value =
                    subscriptionStore.hasActiveSubscription(subscriptions, userProduct)
            }
        // EMPTY messages are dropped, so a message whose id is null is the only thing that turns
        // the flag false; errors are swallowed so the stream does not crash the screen.
        selectedPoiMessageBus.observeSelectedPoi()
            .filter { isNotEmptyPoiMessage(it) }
            .subscribeBy(
                onError = { },
                onNext = { poiMessage -> hasSelectedPoi.value = poiMessage.selectedPoiUniqueId != null }
            )
            .addTo(disposables)
        // Only note-change events pass the filter, which is why the cast below cannot fail.
        subscribeToObservable(eventBus.bus
            .filter { isPoiEvent(it) }) { event ->
                if (event != null) {
                    val change = event as NoteChangeEvent.Change
                    // A chapter's note id is its POI uniqueId; a note that is added or changed
                    // highlights it, and a deleted note clears the highlight.
                    selectedChapter.value
                        ?.takeIf { it.poi.uniqueId == change.uniqueId }
                        ?.apply {
                            highlighted = change.operation != NoteOperation.DELETED
                            // Reassigning the same mutated marker is what pushes the change to
                            // observers.
                            selectedChapter.value = this
                        }
                    // A waypoint's note id is built from the tour's chapterOpsId and the waypoint
                    // number, so both a selected tour and a selected waypoint are needed to match.
                    selectedWaypoint.value?.let { waypointItem ->
                        selectedTour.value?.let { overlay ->
                            if (WaypointNoteUniqueId(overlay.tour.chapterOpsId, waypointItem.waypoint.number).toUniqueIdString() == change.uniqueId) {
                                waypointItem.hasNote = change.operation != NoteOperation.DELETED
                                selectedWaypoint.setValue(waypointItem)
                            }
                        }
                    }
                }
            }
    }

    fun getTourDetail(): LiveData<TourImageFile> = tourDetail

    fun getHasAccess(): LiveData<Boolean> = hasAccess

    fun getChapters(): LiveData<List<PoiMarker>> = chapters

    fun getMapArguments(): MapArguments = mapArguments

    fun getSelectedChapter(): LiveData<PoiMarker> = selectedChapter

    fun getSelectedWaypoint(): LiveData<TourOverlay.WaypointWithFavorite> = selectedWaypoint

    fun getSelectedTour(): LiveData<TourOverlay> = selectedTour

    fun getUserProduct(): UserProductDto = userProduct

    /**
     * Chapter and waypoint selection are mutually exclusive: selecting a chapter clears the
     * waypoint, while passing null clears only the chapter. If the chapters have not loaded yet,
     * nothing is selected.
     */
    fun selectChapterById(chapterId: Long?) {
        if (chapterId == null) {
            selectedChapter.value = null
        } else {
            selectedWaypoint.value = null
            chapters.value?.let { chapters ->
                selectedChapter.value = chapters.firstOrNull { it.poi.id == chapterId }
            }
        }
    }

    /**
     * Mirror of selectChapterById: a non-null id clears the chapter first, and an unknown id ends
     * as a null waypoint.
     */
    fun selectWaypointById(waypointId: Long?) {
        if (waypointId == null) {
            selectedWaypoint.value = null
        } else {
            selectedChapter.value = null
            selectedTour.value?.let { tour ->
                selectedWaypoint.value = tour.waypoints.firstOrNull { it.waypoint.id == waypointId }
            }
        }
    }

    fun setMapHandler(mapHandler: MapLoadStage) {
        this.mapHandler = mapHandler
    }

    fun setMapArguments(mapArguments: MapArguments) {
        this.mapArguments = mapArguments
    }

    /**
     * True only when neither a chapter uniqueId (entityName) nor a waypoint number (sourceType)
     * was passed.
     */
    fun hasNoFilter() = mapArguments.entityName == null && mapArguments.sourceType == null

    fun loadTour() {
        launchSingleWithParam(
            hikingMapTourUseCase,
            TourUseCase.Param(mapArguments.entityKey!!),
            { response ->
                selectedTour.value = response.tour
                // The image and chapter requests need the tour's id and chapterOpsId, so they can
                // start only after the tour arrives.
                loadTourImages(response.tour.tour)
                loadHikingPois(response.tour.tour)
                // For example, a sourceType of "3" selects the waypoint numbered 3. A sourceType
                // that is not an integer string makes toInt throw.
                mapArguments.sourceType?.let { selectWaypointByNumber(it.toInt()) }
            },
            { },
            { }
        )
        subscribeToFlowable(noteStore.tourNotes()) { notes ->
            selectedTour.value?.tour?.let { tour ->
                selectedTour.value?.apply {
                    // The overlay is visible when some tour note has the tour's chapterOpsId as
                    // its uniqueId.
                    visible = notes.firstOrNull { it.uniqueId == tour.chapterOpsId } != null
                }
            }
        }
    }

    /**
     * Flips the flag locally before saving, so the UI reflects the toggle at once; results of the
     * save are ignored.
     */
    fun toggleFavorites() {
        selectedWaypoint.value?.let { waypoint ->
            waypoint.isFavorite = !waypoint.isFavorite
            launchMaybeWithParam(
                waypointFavoriteToggleUseCase,
                SaveWaypointFavoriteUseCase.Param(waypoint.waypoint),
                { },
                { },
                { }
            )
        }
        // A chapter's favourite state is its selected flag, and saving it needs the tour id, so
        // nothing happens until a tour has loaded.
        selectedChapter.value?.let { chapter ->
            selectedTour.value?.tour?.id?.let { tourId ->
                chapter.selected = !chapter.selected
                launchMaybeWithParam(
                    hikingPoiFavoriteToggleUseCase,
                    SaveHikingPoiFavoriteUseCase.Param(tourId, chapter.poi.uniqueId),
                    { },
                    { },
                    { }
                )
            }
        }
    }

    /**
     * The waypoint is applied first, then the chapter. With both set and the chapter found, the
     * chapter wins because selecting it clears the waypoint.
     */
    fun applyMapArguments(mapArguments: MapArguments) {
        setMapArguments(mapArguments)
        mapArguments.sourceType?.let { selectWaypointByNumber(it.toInt()) }
        mapArguments.entityName?.let { selectChapterByUniqueId(it) }
    }

    /**
     * A selected waypoint takes precedence and opens its HTML anchor directly. A chapter first
     * needs its main ebook chapter resolved, and then that chapter's opsId is sent.
     */
    fun openEbook() {
        if (selectedWaypoint.value != null) {
            selectedWaypoint.value?.let { ebookNavigationMessageBus.send(it.waypoint.htmlAnchor, true) }
        } else if (selectedChapter.value != null) {
            selectedChapter.value?.let { chapter ->
                launchSingleWithParam(
                    mainEntryForPoiUseCase,
                    PoiChapterSelectUseCase.PoiParam(chapter.poi, selectedTour.value?.tour),
                    { response ->
                        ebookNavigationMessageBus.send(response.chapter.opsId, true)
                    },
                    { },
                    { }
                )
            }
        }
    }

    /**
     * When no waypoint has this number, or no tour is loaded, firstOrNull yields null and the call
     * clears the selected waypoint.
     */
    private fun selectWaypointByNumber(waypointNumber: Int) {
        selectedTour.value?.tour?.waypoints?.filter { it.number == waypointNumber }?.map { it.id }?.firstOrNull().apply {
            selectWaypointById(this)
        }
    }

    /**
     * Because chapters.value is read here, this must run after the markers load. Before that, or
     * when nothing matches, the null passed on clears the chapter selection.
     */
    private fun selectChapterByUniqueId(uniqueId: String) {
        chapters.value
            ?.filter { it.poi.uniqueId == uniqueId }
            ?.map { it.poi.id }
            ?.firstOrNull().apply {
                selectChapterById(this)
            }
    }

    private fun loadTourImages(tour: Tour) {
        launchSingleWithParam(
            tourImagesUseCase,
            AppInfoHolder.Param(tour.id),
            { info -> tourDetail.value = info.images.firstOrNull { it.isAltitudeImage == true } },
            { },
            { }
        )
    }

    private fun loadHikingPois(tour: Tour) {
        launchSingleWithParam(
            hikingMapPoisUseCase,
            HikingMapPoiUseCase.Param(tour.chapterOpsId),
            { response ->
                chapters.value = response.hikingMapPois
                // The chapters are assigned first because selectChapterByUniqueId searches
                // chapters.value; an empty entityName skips the preselection.
                if (!mapArguments.entityName.isNullOrEmpty()) {
                    mapArguments.entityName?.let {
                        selectChapterByUniqueId(it)
                    }
                }
            },
            { },
            { }
        )
    }

    private fun isNotEmptyPoiMessage(poiMessage: SelectedPoiMessage) = poiMessage != SelectedPoiMessage.EMPTY

    private fun isPoiEvent(it: AppEvent) = it is NoteChangeEvent.Change
}
