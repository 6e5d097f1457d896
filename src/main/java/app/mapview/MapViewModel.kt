/*
 * Prepares the map screen's state and exposes it as LiveData for the view to observe. initialize
 * stores the MapArguments and starts two loads: the saved viewpoint with the subscription check,
 * which together decide between an online and an offline MapLoadDto, and the tour number for an
 * entity key. observeMapLoaded must come after initialize, since it reads the lateinit
 * mapArguments once the map's completable finishes and then publishes the ready flags and
 * background grid. saveViewpoint writes to the same per-product setting that loadSavedViewpoint
 * reads, so a saved viewpoint is offered on the next load.
 */
package app.mapview

import app.account.AccountLoader
import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.BackgroundGrid
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.ui.map.MapLoadDto
import app.common.BaseViewModel
import app.content.ContentStorage
import app.content.StorageDirs
import app.tour.files.ContentDownloader
import app.extensions.launchSingle
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject
import app.logging.Logger
import app.messages.LocationState
import mmv.mmtravel.R
import app.scheduling.SchedulerFacade
import app.poi.selection.SelectedTourStore
import app.settings2.AppSettings
import app.subscription2.UserSubscriptionManager
import app.reports.MapTourSource

class MapViewModel @Inject constructor(
    val userProduct: UserProductDto,
    private val contentFileHelper: StorageDirs,
    private val userSettingsService: AppSettings,
    private val userLocationMessage: LocationState,
    private val selectedTourMessageBus: SelectedTourStore,
    private val application: Application,
    private val contentStore:ContentDownloader,
    private val applicationFileHelper: ContentStorage,
    private val subscriptionStore:UserSubscriptionManager,
    private val getAccountUseCase: AccountLoader,
    private val tourService:MapTourSource,
    schedulerFacade: SchedulerFacade
): BaseViewModel(schedulerFacade) {

    ///public stream properties
    private val _mapLoad = MutableLiveData<MapLoadDto>()
    val mapLoad: LiveData<MapLoadDto> get() = _mapLoad
    private val _mapReady = MutableLiveData<Boolean>()
    val mapReady: LiveData<Boolean> get() = _mapReady
    private val _offlineState = MutableLiveData<Boolean>()
    val offlineState: LiveData<Boolean> get() = _offlineState
    private val _layersReady = MutableLiveData<Boolean>()
    val layersReady: LiveData<Boolean> get() = _layersReady
    private val _visibleFlag  = MutableLiveData<Boolean>()
    val visibleFlag: LiveData<Boolean> get() = _visibleFlag
    private val _loadingProgress  = MutableLiveData<LoadingProgress>()
    val loadingProgress: LiveData<LoadingProgress> get() = _loadingProgress
    private val _backgroundGrid  = MutableLiveData<BackgroundGrid>()
    val backgroundGrid: LiveData<BackgroundGrid> get() = _backgroundGrid
    private val _accountReady = MutableLiveData<Boolean>()
    val accountReady: LiveData<Boolean> get() = _accountReady
    private val _offlineMode =  MutableLiveData<Boolean>()
    val offlineMode: LiveData<Boolean> get() = _offlineMode
    private val _entityNumber =  MutableLiveData<Int>()
    val entityNumber: LiveData<Int> get() = _entityNumber
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mapArguments:MapArguments
    private val timestamp = MutableLiveData<Long>()


    /**
     * Updated by loadSavedViewpoint to record which source decided the starting view.
     */
    var loadStage = MapLoadStage.NotInitialized

    companion object {}

    /**
     * Starts at construction. Each download progress value is forwarded to loadingProgress, and
     * the account load's first callback sets accountReady to true while the other two do nothing.
     */
    init {

        subscribeToObservable(
            contentStore.progressStream()
        ) { _loadingProgress.setValue(it) }

        launchSingle(
            getAccountUseCase,
            {
                _accountReady.setValue(true)
            },
            {},
            {}
        )
    }

    private fun loadSavedViewpoint(arguments: MapArguments){
        subscribeToSingle(
            userSettingsService.getMapViewpoint(userProduct.appProductId)
        ){ dto->
            loadStage = MapLoadStage.EnitiesBoundingBox
            // A blank setting, or JSON that Viewpoint.fromJson rejects, gives a null viewpoint and
            // leaves the stage at EnitiesBoundingBox. Only a parsed viewpoint moves it to
            // SettingsViewpoint.
            var viewpointResult= if(dto.isBlank())
                null
            else {
                try {
                    val viewpoint = Viewpoint.fromJson(dto)
                    loadStage = MapLoadStage.SettingsViewpoint
                    viewpoint
                }
                catch (e: Exception){
                    null
                }
            }

            // Any entity name, extent id or entity key in the arguments overrides the stage set
            // above. For example, a blank setting with an entity key ends at EntityFromArguments
            // with a null viewpoint.
            if(arguments.entityName!=null||arguments.extentId!=null||arguments.entityKey!=null){
                loadStage = MapLoadStage.EntityFromArguments
            }

            var source =  subscriptionStore.getSubscriptionStatus(userProduct)
            // The callback without a value publishes an online load with no file paths. The
            // callback with a Boolean stores it in offlineMode and uses it to choose between the
            // online and the offline load.
            subscribeToMaybe(
                source,
                null,
                {
                    _offlineMode.setValue(false)
                    _mapLoad.setValue(
                        MapLoadDto(
                            true, null, null,
                            viewpointResult
                        )
                    )
                },
                {
                    _offlineMode.setValue(it)
                    if(it) {
                        // Offline: the map content is prepared first, and each emission then
                        // publishes a load that points at the local map file and the
                        // low-resolution world map.
                        subscribeToObservable(
                            contentStore.prepareMap()
                        ) {
                            _mapLoad.setValue(
                                MapLoadDto(
                                    false, contentFileHelper.mapFile.absolutePath, applicationFileHelper.lowResWorldMapPath,
                                    viewpointResult
                                )
                            )
                        }
                    }
                    else{
                        _mapLoad.setValue(
                            MapLoadDto(
                                true, null, null,
                                viewpointResult
                            )
                        )
                    }

                }
            )

        }
    }

    private fun loadEntityFromArguments(arguments: MapArguments) {
        // Nothing is loaded without an entity key; with one, each tour emitted for it updates
        // entityNumber.
        if (arguments.entityKey != null) {
            subscribeToFlowable(
                tourService.observeMapTour(arguments.entityKey!!)
            ) {

                _entityNumber.setValue(it.tour.number)

            }
        }
    }

    private fun loadBackgroundGrid(){
        // The grid is built when the source is subscribed, using the app's primary color; the
        // remaining arguments are passed unchanged.
        var source = Flowable.fromCallable{
            return@fromCallable BackgroundGrid(
                ContextCompat.getColor(application, R.color.colorPrimary),
                0,0.0f,5F
            )
        }

        subscribeToFlowable(
            source
        ){ dto->
           _backgroundGrid.setValue(dto)
        }
    }

    fun observeMapLoaded(mapLoadedCompletable: Completable){
        subscribeToCompletable(
            mapLoadedCompletable
        ) {
                loadBackgroundGrid()
                // The three ready flags are set unless primaryId equals the route kind. For
                // example, primaryId 6 leaves them unset, while null or 2 sets all three.
                if(mapArguments.primaryId==null||mapArguments.primaryId!=MapArguments.kindRoute) {
                    _mapReady.setValue(true)
                    _offlineState.setValue(true)
                    _layersReady.setValue(true)
                }

                Logger.log("MapViewModel", "#1 map loaded.")
        }

        // Runs independently of the completable: visibleFlag turns true on each emission, whether
        // or not the map has finished loading.
        subscribeToObservable(
            contentStore.prepareGpxOrPois()
        ) {

                _visibleFlag.setValue(true)
        }

    }

    /**
     * Null points are dropped. Otherwise latitude (y) and longitude (x) are forwarded in that order.
     */
    fun reportUserLocation(point: Point?) {
        if (point != null ) {
            userLocationMessage.setLocation(
                point.y,
                point.x
            )
        }
    }

    /**
     * Passing null clears the tour selection held by the shared store.
     */
    fun clearSelectedTour() {
        selectedTourMessageBus.setSelectedTourId(null)

    }

    /**
     * mapArguments is assigned before either load starts, and the entity load does not wait for
     * the viewpoint and subscription results.
     */
    fun initialize(arguments: MapArguments) {
        mapArguments = arguments

       loadSavedViewpoint(arguments)

        loadEntityFromArguments(mapArguments)


    }

    fun saveViewpoint(viewpoint: Viewpoint?) {
        // A null viewpoint is ignored. Otherwise it is saved as JSON under the product id, and the
        // completion callback does nothing.
        if (viewpoint != null) {
            subscribeToCompletable(
                userSettingsService.saveMapViewpoint(
                    userProduct.appProductId,
                    viewpoint.toJson()
                )
            ) {

            }
        }
    }



    override  fun onCleared() {
        super.onCleared()
        Logger.log("MapViewModel", "onCleared")
    }
}
