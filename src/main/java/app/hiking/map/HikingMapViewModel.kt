/*
 * Keeps the hiking map screen's state in LiveData. While the view model is being built, it loads
 * tour overlays and then the tour images. It also publishes a viewpoint framing the centers of all
 * tours. The view then sets or clears the selected tour.
 */
package app.hiking.map

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.extensions.launchSingle
import app.map.clusters.TourOverlay
import app.mapview.MapArguments
import app.mapview.MapLoadStage
import app.scheduling.SchedulerFacade
import app.tour.files.TourImageFile
import app.tour.files.TourImageFilesUseCase
import com.esri.arcgisruntime.geometry.PolylineBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.welrivio.core.application.products.UserProductDto

class HikingMapViewModel @Inject constructor(
  getHikingMapToursUseCase: HikingMapToursUseCase,
  private val getHikingImageFilesUseCase: TourImageFilesUseCase,
  val userProductDto: UserProductDto,
  schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

  /**
   * lateinit, so reading it before setFilter has run throws UninitializedPropertyAccessException.
   */
  private lateinit var filter: MapLoadStage

  /**
   * lateinit as well; it holds whatever setMapArguments last stored.
   */
  private lateinit var mapSettings: MapArguments

  fun setFilter(filter: MapLoadStage) {
    this.filter = filter
  }

  fun setMapArguments(mapArguments: MapArguments) {
    mapSettings = mapArguments
  }

  /**
   * Each private MutableLiveData is written only here, and views observe the read-only LiveData
   * getter beside it.
   */
  private val _toursLiveData = MutableLiveData<List<TourOverlay>>()
  val toursLiveData: LiveData<List<TourOverlay>> get() = _toursLiveData
  private val _selectedTourLiveData = MutableLiveData<TourOverlay?>()
  val selectedTourLiveData: LiveData<TourOverlay?> get() = _selectedTourLiveData
  private val _imagesLiveData = MutableLiveData<List<TourImageFile>>()
  val imagesLiveData: LiveData<List<TourImageFile>> get() = _imagesLiveData
  private val _viewpointLiveData = MutableLiveData<Viewpoint>()
  val viewpointLiveData: LiveData<Viewpoint> get() = _viewpointLiveData

  init {
    // Loading starts at construction, before setFilter or setMapArguments can run. The error and
    // exception handlers are empty, so a failure leaves every LiveData unset.
    launchSingle(
      this,
      getHikingMapToursUseCase,
      {
        _toursLiveData.setValue(it.tours)

        // The image request is started only after tours load successfully, so no images are
        // published when the tour load fails.
        launchSingle(
          this,
          getHikingImageFilesUseCase,
          {
            // Only images whose isPreviewImage is exactly true are kept; null and false are
            // dropped.
            _imagesLiveData.setValue(it.tourImageFiles.filter { imageFile -> imageFile.isPreviewImage == true })
          },
          {},
          {}
        )
        drawTours(it.tours)
      },
      {},
      {}
    )
  }

  private fun drawTours(tours: List<TourOverlay>) {
    drawRoute(tours)
  }

  private fun drawRoute(tours: List<TourOverlay>) {
    // The viewpoint is the bounding extent of a WGS84 polyline through every tour center. For
    // example, centers at (10, 50) and (12, 48) give an envelope spanning x 10 to 12 and y 48 to
    // 50.
    _viewpointLiveData.setValue(
      Viewpoint(
        PolylineBuilder(SpatialReferences.getWgs84())
          .apply { addPoints(tours.map { it.center }) }
          .toGeometry()
          .extent
      )
    )
  }

  fun selectTour(hikingMapTour: TourOverlay) {
    _selectedTourLiveData.setValue(hikingMapTour)
  }

  fun clearSelectedTour() {
    // Setting null tells observers that no tour is selected.
    _selectedTourLiveData.setValue(null)
  }

}
