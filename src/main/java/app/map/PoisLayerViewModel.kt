/*
 * A view model that keeps a map's POI layer in LiveData: the POI list, clusters, filter
 * categories, the selected POI and its distance text, a map extent to fit, and whether POIs are
 * visible under the user's subscriptions. mapArguments and mapInitialViewport must be set before
 * load(). load() subscribes to the stores and then asks PoiListStore for either one tour chapter's
 * POIs or all POIs. Search results, notes, arguments and map taps select a POI by publishing its
 * id to SelectedPoiStore, and the bus subscription resolves that id against the current list into
 * _selectedPoi. An id that arrives before its POI is loaded waits in pendingPoiId until the next
 * POI list.
 */
package app.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.favorites.FavoritesProvider
import app.location.DistanceUtils
import app.logging.Logger
import app.map.clusters.PoiItem
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.messages.EbookNavigator
import app.messages.LocationState
import app.messages.NoteSelection
import app.messages.SearchState
import app.notes.NoteListSource
import app.poi.selection.VelvoVoManager
import app.poi.selection.PoiListStore
import app.poi.selection.SelectedPoiStore
import app.velvovo.VelvoVo
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import app.settings2.AppSettings
import app.subscription2.UserSubscriptionManager
import clustering.ClusterTree
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Tour
import io.reactivex.Maybe
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import notes.NoteType
import search.SearchType
import javax.inject.Inject

class PoisLayerViewModel @Inject constructor(
    private val poisService: MapPoiViewModel,
    private val favoritsService: FavoritesProvider,
    private val poiNoteStore: NoteListSource,
    private val userSettingsService: AppSettings,
    userLocationMessage: LocationState,
    private val poiStore: PoiListStore,
    private val velvoVoStore: VelvoVoManager,
    private val tourService: MapTourSource,
    val selectedPoiMessageBus: SelectedPoiStore,
    private val ebookNavigationMessageBus: EbookNavigator,
    private val noteMessageBus: NoteSelection,
    private val searchResultMessageBus: SearchState,
    userProductDto: UserProductDto,
    subscriptionStore: UserSubscriptionManager,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    companion object {
        private const val TAG = "PoisLayerViewModel"
    }

    /**
     * Read by load, subscribeToStores and openSelectedTour. Reading it before assignment throws,
     * so it must be set before load() is called.
     */
    lateinit var mapArguments: MapArguments
    /**
     * Consulted only once, on the first unfiltered POI emission, and only when primaryId is
     * KIND_UNSET.
     */
    lateinit var mapInitialViewport: MapLoadStage
    /**
     * A snapshot of the joined filter summaries taken by buildFilterSummary, compared with the
     * next filter result to decide whether to refit.
     */
    private var filterSummary: String = ""
    /**
     * Filled from tourService only when mapArguments.entityKey is non-null; openSelectedTour
     * passes it on.
     */
    private var selectedTour: Tour? = null
    val userProduct = userProductDto

    private val _pois = MutableLiveData<List<PoiItem>>()
    private val _poisVisibility = MutableLiveData<Boolean>()
    private val _selectedPoiTitle = MutableLiveData<String>()
    private val _selectedPoi = MutableLiveData<PoiItem>()
    /**
     * True only while onMapPoisChanged runs its synchronous body; it is set and reset within the
     * same call.
     */
    private var mapPoisUpdating: Boolean = false
    private val _poiFilters = MutableLiveData<MutableList<VelvoVo>>()
    private val _poiResult = MutableLiveData<ClusterTree<PoiItem>>()
    private val _extent = MutableLiveData<Geometry>()
    /**
     * Set by buildFilterSummary and consumed by the next non-loading filter result, so the refit
     * check runs at most once per call.
     */
    private var filtersPending = false
    private val _selectedPoiMissing = MutableLiveData<Boolean>()
    private val _notesUpdated = MutableLiveData<Boolean>()
    /**
     * openSelectedTour sets this back to true, so the next POI load applies the initial viewport
     * again.
     */
    private var initialLoad = true
    /**
     * Holds the id of a POI that was requested before it was present in _pois.
     */
    private var pendingPoiId: String? = null


    val extent2: LiveData<Geometry>
        get() = _extent

    val selectedPoiTitle: LiveData<String>
        get() = _selectedPoiTitle

    val pois: LiveData<List<PoiItem>>
        get() = _pois

    val poisVisibility: LiveData<Boolean>
        get() = _poisVisibility

    val poiFilters: LiveData<MutableList<VelvoVo>>
        get() = _poiFilters

    val selectedPoi: LiveData<PoiItem>
        get() = _selectedPoi

    val poiResult: LiveData<ClusterTree<PoiItem>>
        get() = _poiResult

    val selectedPoiMissing: LiveData<Boolean>
        get() = _selectedPoiMissing

    val notesUpdated: LiveData<Boolean>
        get() = _notesUpdated

    val isMapPoisUpdating: Boolean
        get() = mapPoisUpdating

    init {

        _pois.setValue(emptyList())

        // When both coordinates and a selected POI are present, the title becomes the formatted
        // distance. In every other case, including a missing selection, the title is cleared to
        // null.
        subscribeToObservable(userLocationMessage.getMessages()) {
            if (it.longitude != null && it.latitude != null && _selectedPoi.value != null) {
                _selectedPoi.value?.let { selectedPoi ->
                    val distance = DistanceUtils.distanceBetween(selectedPoi.poi.latitude, selectedPoi.poi.longitude, it.latitude!!, it.longitude!!)

                    val distanceText = DistanceUtils.formatDistance(distance)

                    _selectedPoiTitle.value = distanceText
                }
            } else {
                _selectedPoiTitle.value = null
            }
        }

        // Recomputed on every emission from the set of active subscriptions, checked against the
        // user's product.
        subscribeToFlowable(subscriptionStore.observeActiveSubscriptions(), onNext = {
            _poisVisibility.value = subscriptionStore.hasActiveSubscription(it, userProduct)
        })
    }

    /**
     * No extent is posted for an empty list. The envelope is built on the io scheduler and posted
     * on the ui scheduler, and the subscription is kept in disposables.
     */
    private fun fitMapToPois(mapPois: List<PoiItem>) {
        if (mapPois.isEmpty()) {
            return
        }

        Maybe.fromCallable { buildPoisExtent(mapPois) }
            .subscribeOn(schedulerFacade.io)
            .observeOn(schedulerFacade.ui)
            .subscribeBy {
                _extent.value = it
            }.addTo(disposables)
    }

    /**
     * Adds each POI's WGS84 location as a polyline vertex and returns the bounding envelope. For
     * example, points (10, 50) and (12, 52) give an envelope spanning 10..12 and 50..52.
     */
    private fun buildPoisExtent(mapPois: List<PoiItem>): Envelope {
        val extent = PolylineBuilder(SpatialReferences.getWgs84())
        val controls = mapPois
            .map { it.getWgs84Location() }

        extent.addPoints(controls)
        return extent.toGeometry().extent
    }

    /**
     * A missing POI is flagged only when entityName was given. A null name or no match passes null
     * to selectPoi, which clears the selection.
     */
    private fun selectPoiFromArguments() {

        val poi = _pois.value?.firstOrNull { it.poi.uniqueId == mapArguments.entityName }

        if (mapArguments.entityName != null && poi == null) {
            _selectedPoiMissing.value = true
        }

        selectPoi(poi)
    }

    private fun subscribeToStores() {

        Logger.debug(TAG, "subscribeToStores")

        // Resets favorite on every POI, then sets it again on those whose uniqueId appears in the
        // note list. The items are changed in place, so _pois does not emit, and _notesUpdated is
        // what tells observers to redraw.
        subscribeToFlowable(poiNoteStore.poiNotes(), onNext = {
            _pois.value?.forEach { it.favorite = false }

            it.forEach {
                _pois.value?.find { poi -> poi.poi.uniqueId == it.uniqueId }?.favorite = true
            }

            _notesUpdated.value = true
        })

        subscribeToObservable(poisService.getSuperClusterObservable()
            .filter { !it.isHidden() }) {
            _poiResult.value = it.getClusters()
        }

        subscribeToObservable(poisService.mapPois.filter { !it.isFiltered() }) {

            val mapPois = it.getMapPois()
            _pois.value = mapPois

            // The initial viewport is applied only on the first POI load of the POI map
            if (mapArguments.primaryId == MapArguments.KIND_UNSET && initialLoad) {

                // Cleared before branching, so later emissions neither reselect nor refit.
                initialLoad = false

                if (mapInitialViewport == MapLoadStage.EntityFromArguments && mapArguments.entityName != null) {
                    selectPoiFromArguments()
                } else if (mapInitialViewport == MapLoadStage.EnitiesBoundingBox) {
                    fitMapToPois(mapPois)
                }
            }

            // The pending id is tried against the new list once. It is cleared even when the POI
            // is still absent, in which case the selection is cleared.
            pendingPoiId?.let {
                val poi = _pois.value?.firstOrNull { poi -> poi.poi.uniqueId == it }
                selectPoi(poi)
                pendingPoiId = null
            }

        }

        subscribeToObservable(velvoVoStore.observeFilterResults().filter { !it.isLoading }) {

            _poiFilters.value = it.mainCategories.toMutableList()

            // For example, a snapshot of "A, B" followed by the result "A" differs, so the map
            // refits to the current POIs. An identical string leaves the view as it is.
            if (filtersPending) {
                filtersPending = false

                // Refit the map only when the filter selection actually changed
                if (_poiFilters.value?.joinToString(transform = { it.summary }) != filterSummary) {
                    _pois.value?.let { pois ->
                        fitMapToPois(pois)
                    }
                }
            }
        }

        subscribeToObservable(searchResultMessageBus.getMessages().filter { it.searchType == SearchType.POI }) {
            if (it != null) {

                // The search message is cleared once it has been taken, before the matching POI is
                // selected.
                searchResultMessageBus.clear()

                val poi = _pois.value?.firstOrNull { poi -> poi.poi.uniqueId == it.uniqueId }
                selectPoi(poi)
            }
        }

        subscribeToObservable(noteMessageBus.getMessages()
            .filter { it.note?.noteType == NoteType.POI }) {
            val note = it.note
            if (note != null) {

                noteMessageBus.clear()

                val poi = _pois.value?.firstOrNull { poi -> poi.poi.uniqueId == note.uniqueId }

                // An unknown note POI is flagged and remembered. The selectPoi(null) call below
                // clears the current selection in the meantime.
                if (poi == null) {
                    _selectedPoiMissing.value = true
                    pendingPoiId = note.uniqueId
                }

                selectPoi(poi)

            }
        }

        // A tour is observed only for tour-chapter maps, meaning those with an entityKey.
        if (mapArguments.entityKey != null) {
            subscribeToFlowable(tourService.observeMapTour(mapArguments.entityKey!!),
                onNext = {
                    selectedTour = it.tour
                }
            )
        }

        // The only writer of _selectedPoi. EMPTY messages are skipped, errors are ignored, and an
        // unknown id is flagged as missing and stored as pending while the selection becomes null.
        selectedPoiMessageBus.observeSelectedPoi()
            .filter { it != SelectedPoiStore.SelectedPoiMessage.EMPTY }
            .subscribeBy(
                onError = { },
                onNext = {

                    selectedPoiMessageBus.clear()

                    val poi = _pois.value?.firstOrNull { poi -> poi.poi.uniqueId == it.selectedPoiUniqueId }

                    if (poi == null && it.selectedPoiUniqueId != null) {
                        _selectedPoiMissing.value = true
                        pendingPoiId = it.selectedPoiUniqueId
                    }

                    _selectedPoi.value = poi
                })
            .addTo(disposables)
    }

    /**
     * Call this before the filters change. It snapshots the current summaries and arms the
     * comparison made on the next filter result.
     */
    fun buildFilterSummary() {
        _poiFilters.value?.let {
            filterSummary = it.joinToString(transform = { it.summary })
        }

        filtersPending = true
    }

    /**
     * Resetting initialLoad makes the next POI emission apply the initial viewport again. The
     * first branch dereferences entityName with !!, so it requires a non-null name.
     */
    fun openSelectedTour() {

        initialLoad = true

        if (selectedTour != null && mapArguments.entityKey == null) {
            poiStore.loadPoisForTourChapterWithExtra(selectedTour!!.chapterOpsId, mapArguments.entityName!!)
        } else {
            subscribeToCompletable(velvoVoStore.resetAndSaveTour(selectedTour)) {
            }
        }
    }

    /**
     * Replaces the arguments and immediately selects by entityName against the POIs already
     * loaded.
     */
    fun updateMapArguments(args: MapArguments) {
        mapArguments = args
        selectPoiFromArguments()
    }

    /**
     * Publishes only the id. The selectedPoiMessageBus subscription turns it into _selectedPoi.
     */
    fun selectPoi(poiItem: PoiItem?) {
        if (poiItem == null) {
            selectedPoiMessageBus.selectPoi(null)
        } else {
            selectedPoiMessageBus.selectPoi(poiItem.poi.uniqueId)
        }
    }

    /**
     * Picks the first chapter marked isMainEntry and sends its opsId to the ebook navigator.
     * Nothing is sent when there is no selection or no main chapter, and each call adds a new
     * subscription.
     */
    fun openMainChapter() {
        _selectedPoi.value?.let {
            subscribeToFlowable(poiStore.getChaptersForPoi(it.poi), onNext = {

                val mainChapter = it.firstOrNull { chapter -> chapter.isMainEntry }

                mainChapter?.let {
                    ebookNavigationMessageBus.send(it.opsId, true)
                }

            })
        }
    }

    /**
     * A null item is ignored.
     */
    fun toggleFavorite(poiItem: PoiItem?) {
        if (poiItem == null) {
            return
        }

        poiItem.selected = !poiItem.selected

        subscribeToCompletable(favoritsService.removePoiFavorite(poiItem.poi.uniqueId)) {
        }
    }

    /**
     * No POIs clears the selection, and exactly one POI selects it. Several POIs clear the
     * selection and fit the map, so three POIs, for example, yield their shared envelope.
     */
    fun onMapPoisChanged(mapPois: List<PoiItem>) {

        mapPoisUpdating = true

        if (mapPois.isEmpty()) {
            selectedPoiMessageBus.selectPoi(null)
        } else if (mapPois.size == 1) {
            selectedPoiMessageBus.selectPoi(mapPois.single().poi.uniqueId)
        } else {
            selectedPoiMessageBus.selectPoi(null)

            fitMapToPois(mapPois)
        }

        mapPoisUpdating = false
    }

    /**
     * Subscriptions are made before the load request so that the POIs it produces are observed.
     * Every call adds another full set of subscriptions.
     */
    fun load() {

        subscribeToStores()

        if (mapArguments.entityKey != null) {
            poiStore.loadPoisForTourChapter(mapArguments.entityKey!!)
        } else {
            poiStore.loadAllPois()
        }
    }
}
