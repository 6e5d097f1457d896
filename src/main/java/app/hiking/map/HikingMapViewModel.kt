package app.hiking.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.v_2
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

class HikingMapViewModel(
  getHikingMapToursUseCase: HikingMapToursUseCase,
  private val getHikingImageFilesUseCase: TourImageFilesUseCase,
  val userProductDto: UserProductDto,
  schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

  /**
   * This is lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
   */
  lateinit var filter: MapLoadStage

  lateinit var mapSettings: MapArguments

  private val _toursLiveData = v_2<List<TourOverlay>>()
  val toursLiveData: LiveData<List<TourOverlay>> get() = _toursLiveData
  private val _selectedTourLiveData = v_2<TourOverlay?>()
  val selectedTourLiveData: LiveData<TourOverlay?> get() = _selectedTourLiveData
  private val _imagesLiveData = v_2<List<TourImageFile>>()
  val imagesLiveData: LiveData<List<TourImageFile>> get() = _imagesLiveData
  private val _viewpointLiveData = v_2<Viewpoint>()
  val viewpointLiveData: LiveData<Viewpoint> get() = _viewpointLiveData

  /**
   * Loading starts when the view model is created. Image files are requested only after tours load
   * successfully, so a tour failure leaves both tours and images unset.
   */
  init {
    launchSingle(
      target = this,
      useCase = getHikingMapToursUseCase,
      success = {
        _toursLiveData.m(it.tours)

        launchSingle(
          target = this,
          useCase = getHikingImageFilesUseCase,
          success = {
            _imagesLiveData.m(it.tourImageFiles.filter { imageFile -> imageFile.isPreview == true })
          },
          error = {},
          progress = {}
        )
        drawTours(it.tours)
      },
      error = {},
      progress = {}
    )
  }

  private fun drawTours(tours: List<TourOverlay>) {
    drawRoute(tours)
  }

  private fun drawRoute(tours: List<TourOverlay>) {
    // The viewpoint is the bounding extent of a WGS84 polyline through every tour's center, so the
    // map frames all loaded tours.
    _viewpointLiveData.m(
      Viewpoint(
        PolylineBuilder(SpatialReferences.getWgs84())
          .apply { addPoints(tours.map { it.center }) }
          .toGeometry()
          .extent
      )
    )
  }

  fun selectTour(hikingMapTour: TourOverlay) {
    _selectedTourLiveData.m(hikingMapTour)
  }

  /**
   * Posting null clears the selection for observers of selectedTourLiveData.
   */
  fun clearSelectedTour() {
    _selectedTourLiveData.m(null)
  }

}
