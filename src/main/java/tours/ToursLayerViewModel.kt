package tours

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.favorites.FavoritesProvider
import app.map.clusters.TourGraphic
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import app.settings2.AppSettings
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

/**
 * Holds the state for the GPX tours layer of the map: the tours of a GPX track set, the one the
 * user picked, and the viewpoint. Works like the city tours' app.reports.ToursLayerViewModel.
 */
class ToursLayerViewModel @Inject constructor(
    private val tourService: MapTourSource,
    private val favoritesService: FavoritesProvider,
    private val userSettingsService: AppSettings,
    val product: UserProductDto,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    lateinit var mapState: MapLoadStage
    lateinit var mapArguments: MapArguments

    private val buttonVisibleLiveData = MutableLiveData<Boolean>()
    private val toursLiveData = MutableLiveData<List<TourGraphic>>()
    private val selectedTourLiveData = MutableLiveData<TourGraphic?>()
    private val viewpointLiveData = MutableLiveData<Viewpoint>()
    val buttonVisible: LiveData<Boolean>
        get() = buttonVisibleLiveData
    val tours: LiveData<List<TourGraphic>>
        get() = toursLiveData
    val selectedTour: LiveData<TourGraphic?>
        get() = selectedTourLiveData
    val viewpoint: LiveData<Viewpoint>
        get() = viewpointLiveData

    /**
     * The viewpoint is the extent of the tour centres in WGS84.
     */
    private fun fitViewpointToTours(tours: List<TourGraphic>) {
        val polylineBuilder = PolylineBuilder(SpatialReferences.getWgs84())
        polylineBuilder.addPoints(tours.map { it.center })
        viewpointLiveData.value = Viewpoint(polylineBuilder.toGeometry().extent)
    }

    /**
     * Loads the track set's tours. The tour picker shows once there are tours, and the map fits
     * them all when no viewpoint was stored for the product.
     */
    fun load() {
        subscribeToFlowable(tourService.observeMapTours()) { mapTours ->
            toursLiveData.value = mapTours
            buttonVisibleLiveData.value = mapTours.isNotEmpty()
            subscribeToSingle(userSettingsService.getMapViewpoint(product.appProductId)) { viewpointJson ->
                if (viewpointJson.isBlank() && mapTours.isNotEmpty()) {
                    fitViewpointToTours(mapTours)
                }
            }
        }
    }

    /**
     * An empty list clears the selection and one tour selects it. Several tours (a cluster) leave
     * the selection unchanged and fit the view to all of them.
     */
    fun selectTours(mapTours: List<TourGraphic>) {
        when {
            mapTours.isEmpty() -> selectedTourLiveData.value = null
            mapTours.size == 1 -> selectedTourLiveData.value = mapTours.first()
            else -> fitViewpointToTours(mapTours)
        }
    }

    fun toggleBookmark(mapTour: TourGraphic?) {
        val tour = mapTour ?: return
        // The label flips locally right away, as for the city tours.
        tour.isLabelVisible = !tour.isLabelVisible
        subscribeToCompletable(favoritesService.removeTourFavorite(tour.tour.id), onComplete = {})
    }
}
