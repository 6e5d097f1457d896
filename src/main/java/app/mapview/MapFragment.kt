package app.mapview

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.common.ViewModelFragment
import app.di.FragmentSubcomponent
import app.extensions.createFactory
import app.extensions.getAppComponent
import app.extensions.getContentComponent
import app.extensions.loadBaseMap
import app.extensions.navigateIfFound
import app.extensions.setupMenu
import app.logging.Logger
import app.maintenance.CacheCleaner
import app.util.runSafely
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.BackgroundGrid
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.LocationDisplay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.mapping.view.WrapAroundMode
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.data.local.userproduct.ProductType
import com.welrivio.droid.ui.map.MapLoadDto
import com.welrivio.droid.ui.map.layers.MapLayer
import com.welrivio.droid.ui.map.layers.gpxtours.GpxToursGraphicalLayer
import com.welrivio.droid.ui.map.layers.hikingtourdetail.HikingTourDetailGraphicalLayer
import com.welrivio.droid.ui.map.layers.hikingtourpreview.HikingTourPreviewGraphicalLayer
import com.welrivio.droid.ui.map.layers.hikingtours.HikingToursGraphicalLayer
import com.welrivio.droid.ui.map.layers.pois.PoisGraphicalLayer
import com.welrivio.droid.ui.map.layers.tourdetail.TourDetailGraphicalLayer
import com.welrivio.droid.ui.map.layers.tours.ToursGraphicalLayer
import com.welrivio.droid.ui.map.layers.userpois.UserPoisGraphicalLayer
import com.welrivio.droid.ui.map.views.MapCompassView
import com.welrivio.droid.ui.map.views.MapScaleView
import com.welrivio.droid.ui.map.views.UserLocationView
import com.welrivio.droid.ui.views.DownloadWidget
import mmv.mmtravel.R
import java.lang.ref.WeakReference
import navhost.findNavController
import navigation.findNavController

class MapFragment : ViewModelFragment<MapViewModel>() {

    private val displayInEurasia: Boolean = true
    private var searchEnabled: Boolean = false
    private var showPoiLabels: Boolean = false

    private var zoomLevel: Int? = null
    private var viewpoint: Viewpoint? = null
    private var backListener: (() -> Unit)? = null

    private val layers = mutableListOf<MapLayer>()
    private var mapView: MapView? = null

    private var downloadWidget: DownloadWidget? = null

    private var toolbar: Toolbar? = null

    private val mapViewModel: FragmentSubcomponent by lazy { getContentComponent(this) }

    private lateinit var mapArguments: MapArguments

    private var interactionListener: WeakReference<CacheCleaner>? = null

    private var userLocationView: UserLocationView? = null

    private var mapScaleView: MapScaleView? = null
    private var compassView: MapCompassView? = null

    private var mapLoadDto: MapLoadDto? = null


    /**
     * Default handling for toolbar items not consumed by a layer
     */
    private fun onMenuItemSelected(item: MenuItem) = super.N0(item)

    private fun onMapLoadDtoChanged(state: MapLoadDto?) {
        state?.let {
            this.mapLoadDto = it
            mapView!!.loadBaseMap(it).also {
                viewModel.observeMapLoaded(it)
            }
        }
    }

    private fun showCompass(state: Boolean?) {
        state?.let {
            // After a ViewStub inflates it is replaced in the hierarchy, so a later lookup returns
            // null and the compass is inflated at most once. Any non-null value, false included,
            // triggers it.
            val stub = rootView!!.findViewById<ViewStub>(R.id.stub_compass)
            val compass = stub?.inflate() as MapCompassView?
            compass?.let {
                compassView = it
                it.mapView = requireMapView()
            }

        }
    }

    fun notifyGraphicAdded(graphic: Graphic) {
        for (layer in layers) {
            layer.onGraphicTap(graphic)
        }
    }

    fun notifyGraphicRemoved(graphic: Graphic) {
        for (layer in layers) {
            layer.onGraphicIdentified(graphic)
        }
    }

    override fun w0(context: Context) {
        super.w0(context)
        val fragment = O()
        if (fragment != null) {
            // The order of lookup is O() if it is a CacheCleaner, then the context. An exception
            // is thrown only when O() is null and the context is not a CacheCleaner.
            if (fragment is CacheCleaner) {
                interactionListener = WeakReference(fragment)
            }

        } else if (context is CacheCleaner) {
            interactionListener = WeakReference(context)
        } else {
            throw RuntimeException("$context must implement OnInteractionListener")
        }
        // Fallback when O() exists but is not a CacheCleaner: its own O() is tried. The
        // WeakReference means this fragment never keeps the listener alive, so get() can return
        // null later.
        if (interactionListener?.get() == null) {
            val activity = fragment?.O()
            if (activity is CacheCleaner) {
                interactionListener = WeakReference(activity)
            }
        }
    }

    /**
     * Skipped until a zoom level has been observed, so onMapClosed can go unreported even though
     * onMapOpened was called.
     */
    private fun syncContent() {
        if (mapArguments.primaryId == MapArguments.KIND_VIEWPOINT || mapArguments.primaryId == MapArguments.KIND_BOOKMARK) {
            zoomLevel?.let {
                getAppComponent(this).onMapClosed(viewModel.userProduct.appContentId, searchEnabled, showPoiLabels, it)
            }
        }
    }

    override fun E0() {
        super.E0()
        // The viewpoint saved is the one captured in P0, not read from the MapView being disposed
        // next.
        viewModel.saveViewpoint(viewpoint)
        runSafely {
            disposeMap()
        }
        syncContent()
    }

    private fun applyBackgroundGrid(state: BackgroundGrid?) {
        state?.let { mapView!!.backgroundGrid = it }
    }

    private fun disposeMap() {
        requireMapView().dispose()
    }

    /**
     * Only POI, tour, tour detail and hiking tour detail layers receive new arguments; other layer
     * types ignore them. A bundle without ARGUMENTS_KEY changes nothing.
     */
    fun applyArguments(bundle: Bundle) {
        for (layer in layers) {
            val parcelable = bundle.getParcelable<MapArguments>(ARGUMENTS_KEY)
            if (parcelable != null) {
                if (layer is PoisGraphicalLayer) {
                    Logger.debug(TAG, "Poilayer present")
                    layer.poisLayerViewModel.updateMapArguments(parcelable)
                } else if (layer is ToursGraphicalLayer) {
                    Logger.debug(TAG, "Tourslayer present")
                    layer.toursLayerViewModel.setMapArguments(parcelable)
                } else if (layer is TourDetailGraphicalLayer) {
                    Logger.debug(TAG, "TourDetaillayer present")
                    layer.tourDetailViewModel.setMapArguments(parcelable)
                    // The tour detail is reloaded only when the new arguments name an entity.
                    if (parcelable.entityKey != null) {
                        layer.tourDetailViewModel.loadTourDetail()
                    }
                } else if (layer is HikingTourDetailGraphicalLayer) {
                    Logger.debug(TAG, "HikingTourlayer present")
                    layer.loadMapArguments(parcelable)
                }
            }
        }
    }

    override fun U0() {
        super.U0()
        requireMapView().resume()
        // D0 may have replaced the MapView. Layers and the inflated helper views are pointed at
        // the current instance before they react to anything.
        for (layer in layers){
            layer.mapView = requireMapView()
            layer.onReset()
        }
        compassView?.let {
            it.mapView = requireMapView()
        }
        mapScaleView?.let {
            it.mapView = requireMapView()
        }
        userLocationView?.let {
            it.mapView = requireMapView()
        }
    }

    fun onMapTapped(mapPoint: Point) {
        layers.forEach {
            it.onMapTapped(mapPoint)
        }
    }

    override fun onFirstViewCreated() {
        // Maps opened from settings use the hiking layout and get no toolbar setup, so title and
        // menu stay untouched.
        if (!mapArguments.isFromSettings) {
            setupToolbar()
        }
       val text = B1().findViewById<AppCompatTextView?>(R.id.mapview_esribanner_attribution_text)
       text?.let {
           it.text = getString(R.string.osm_contributer_message)
           it.textSize = 13f
       }
        // The view model is initialized before any observer is registered, so every observer sees
        // state derived from these arguments.
        viewModel.initialize(mapArguments)
        viewModel.mapLoad.f(this, ::onMapLoadDtoChanged)

        viewModel.mapReady.f(this, ::showCompass)
        viewModel.backgroundGrid.f(this, ::applyBackgroundGrid)
        viewModel.layersReady.f(this, ::showMapScaleView)
        viewModel.offlineState.f(this, ::setupUserLocation)
        viewModel.loadingProgress.f(this, ::updateDownloadProgress)
        viewModel.visibleFlag.f(this, ::onMapArgumentsChanged)
        viewModel.offlineMode.f(this, ::onShowPoiLabelsChanged)
        viewModel.accountReady.f(this, ::onShowTourLabelsChanged)
        viewModel.zoomLevel.f(this, ::onZoomLevelChanged)

    }

    private fun onZoomLevelChanged(state: Int?) {
        state?.let { this.zoomLevel = it }
    }

    override fun z0(savedInstanceState: Bundle?) {
        super.z0(savedInstanceState)
        mapViewModel.inject(this)

        (z1().getParcelable(ARGUMENTS_KEY) as MapArguments?)?.let {
            mapArguments = it
        }
        stopTracking()
        I1(true)

        if (mapArguments.isFromSettings) {
            setLayoutRes(R.layout.map_fragment_hiking)
        } else {
            setLayoutRes(R.layout.map_fragment)
        }


    }


    /**
     * Pairs with syncContent. onMapOpened and onMapClosed are only called for the VIEWPOINT and
     * BOOKMARK kinds.
     */
    private fun stopTracking() {
        if (mapArguments.primaryId == MapArguments.KIND_VIEWPOINT || mapArguments.primaryId == MapArguments.KIND_BOOKMARK) {
            getAppComponent(this).onMapOpened()
        }

    }

    private fun onShowPoiLabelsChanged(status: Boolean?) {
        status?.let { showPoiLabels = it }
    }

    private fun showMapScaleView(state: Boolean?) {
        state?.let {
            if (mapScaleView == null) {
                // Guarded by the null check because a second inflate of the same stub cannot be
                // done. Any non-null state, false included, shows the scale.
                mapScaleView = rootView!!.findViewById<ViewStub>(R.id.map_scale_view).inflate() as MapScaleView
                mapScaleView?.mapView = requireMapView()
            }

        }
    }

    private fun setupUserLocation(state: Boolean?) {
        state?.let {
            if (userLocationView == null) {
                // Inflated once on the first non-null offline state, whatever its value. Every
                // location change is reported, but the bounds check only runs for APP products.
                userLocationView = rootView!!.findViewById<ViewStub>(R.id.user_location).inflate() as UserLocationView
                userLocationView?.mapView = requireMapView()
                userLocationView?.let {
                    it.setOnLocationChangedListener { locationChangedEvent ->
                        viewModel.reportUserLocation(locationChangedEvent.location.position)
                        if (viewModel.userProduct.productType == ProductType.APP) {
                            handleLocation(locationChangedEvent)
                        }
                    }
                }
            }
        }

    }

    private fun onShowTourLabelsChanged(status: Boolean?) {
        status?.let {
            searchEnabled = it
        }

    }

    private fun showOutOfBoundsDialog() {
        val act = A()
        // Nothing is shown while A() returns null.
        act?.let {
            val msg = V().getString(
                    R.string.map_devicelocation_not_in_boundary_message,
                    viewModel.userProduct.title)

            val messageText = SpannableString(msg)
            // The whole message and title are colored black to match the light window background
            // set below.
            messageText.setSpan(ForegroundColorSpan(ContextCompat.getColor(A1(), R.color.black)),
                    0,
                    messageText.length,
                    0)

            val title: CharSequence = V().getString(R.string.map_devicelocation_not_in_boundary_title)
            val titleText = SpannableString(title)
            titleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(A1(), R.color.black)),
                    0,
                    titleText.length,
                    0)



            val dialog = AlertDialog.Builder(it)
                    .m(titleText)
                    .g(messageText)
                    .i("OK") { dialog, which -> dismissDialog(dialog, which) }
                    .o()


            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.background_light)

            val textView = dialog.findViewById<TextView>(android.R.id.message)
            if (textView != null) {
                textView.gravity = Gravity.CENTER
            }

        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    private fun handleLocation(locationChangedEvent: LocationDisplay.LocationChangedEvent) {

        if (locationChangedEvent.location.position != null) {
            // Both corners and the device position are built with latitude as x and longitude as
            // y, so the containment test compares like with like. Swapping the order in one place
            // only would break the test.
            val envelop = GeometryEngine.project(Point(viewModel.userProduct.minLatitude, viewModel.userProduct.minLongitude), SpatialReferences.getWgs84()) as Point
            val envelop2 = GeometryEngine.project(Point(viewModel.userProduct.maxLatitude, viewModel.userProduct.maxLongitude), SpatialReferences.getWgs84()) as Point
            val point = GeometryEngine.project(Point(locationChangedEvent.location.position.y, locationChangedEvent.location.position.x), SpatialReferences.getWgs84()) as Point
            // The envelope spans from the product's minimum corner to its maximum corner. Any
            // position outside it stops tracking and then shows the out-of-bounds dialog.
            val isInside = GeometryEngine.contains(Envelope(envelop, envelop2), point)
            if (!isInside) {
                userLocationView?.stopTracking()
                showOutOfBoundsDialog()
            }
        }
    }

    private fun updateDownloadProgress(progress: LoadingProgress?) {
        progress?.let {
            // The previous widget is passed back in, and the returned one replaces it for the next
            // progress update.
            downloadWidget = DownloadWidget.FACTORY.create(rootView, downloadWidget, it, R.string.download_prepare_map)
        }
    }

    /**
     * Only a true value builds layers. The primary layer depends on the kind; user POIs are added
     * only for loaded UNSET, ENTITY or BOOKMARK arguments.
     */
    private fun onMapArgumentsChanged(argument: Boolean?) {
        argument?.let {
            if (it) {
                when (mapArguments.primaryId) {
                    MapArguments.KIND_ENTITY -> {
                        addToursLayer()
                    }
                    MapArguments.KIND_LAYER -> {
                        addGpxToursLayer()
                    }
                    MapArguments.KIND_VIEWPOINT -> {
                        addTourDetailLayer()
                    }
                    MapArguments.KIND_EXTENT -> {
                        addHikingToursLayer()
                    }
                    MapArguments.KIND_BOOKMARK -> {
                        addHikingTourDetailLayer()
                    }
                    MapArguments.KIND_ROUTE -> {
                        addHikingTourPreviewLayer()
                    }
                }

                if (mapArguments.isLoaded) {
                    when (mapArguments.primaryId) {
                        MapArguments.KIND_UNSET -> {
                            addUserPoisLayer()
                        }
                        MapArguments.KIND_ENTITY -> {
                            addUserPoisLayer()

                        }
                        MapArguments.KIND_BOOKMARK -> {
                            addUserPoisLayer()
                        }
                    }
                }

                // The POI layer is shown for UNSET and VIEWPOINT. Only UNSET clears the selected
                // tour first, so the POI map starts with no tour selected.
                if (mapArguments.primaryId == MapArguments.KIND_UNSET || mapArguments.primaryId == MapArguments.KIND_VIEWPOINT) {
                    if (mapArguments.primaryId == MapArguments.KIND_UNSET) {viewModel.clearSelectedTour()}
                    addPoisLayer()
                }
                // Runs after every layer is added so that each one can contribute its menu items.
                refreshMenu()
            }
        }
    }

    fun getInteractionListener(): WeakReference<CacheCleaner>? = interactionListener

    /**
     * Throws NullPointerException when no MapView has been created yet, for example before D0 has
     * run.
     */
    fun requireMapView(): MapView = mapView!!

    override fun D0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.D0(inflater, container, savedInstanceState)!!
        val relativeLayout = view.findViewById<RelativeLayout>(R.id.mapLayout)
        // A MapView from an earlier pass is detached first. Without this, the new instance would
        // sit beside the old one in the same RelativeLayout.
        mapView?.let {
            relativeLayout.removeView(it)
        }
        // create a map view programmatically and add it to the view hierarchy
        mapView = MapView(A1())
        // A cached DTO means a base map was already loaded once. The new MapView reloads it
        // directly instead of waiting for another mapLoad emission.
        mapLoadDto?.let { dto ->
            mapView!!.loadBaseMap(dto)?.start()
        }
        // The flag is handed to the touch listener once, when the view is built; changing it later
        // has no effect on a MapView that already exists.
        val listener = ParsedMmvUrl(A1(), mapView!!, this, displayInEurasia)
        mapView!!.setOnTouchListener(listener)



        // With wrap-around disabled, the map does not repeat across the antimeridian.
        mapView!!.wrapAroundMode = WrapAroundMode.DISABLED
        mapView!!.let {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // Index 0 makes the map the first child, so it is drawn beneath the compass, scale,
            // location and layer views inflated later from stubs.
            relativeLayout.addView(it, 0, layoutParams)

        }
        return view
    }

    override fun P0() {
        super.P0()
        viewpoint = mapView!!.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        // The viewpoint is stored in the cached DTO so that the base map reloaded in D0 opens
        // where the user left it, not at the initial extent.
        mapLoadDto = mapLoadDto?.copy(viewpoint = viewpoint)
        mapView!!.pause()
        // Overlays are taken off here while the map is paused; layers are expected to restore them
        // in onReset.
        for (i in layers){
            i.removeGraphicsOverlay()
        }

    }

    /**
     * requestCode and permissions are ignored; every permission result is forwarded to the
     * location view if one exists.
     */
    override fun T0(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        userLocationView?.onPermissionResult(grantResults)
    }

    fun refreshMenu() {
        // The menu is rebuilt from scratch each time. Items are created in layer insertion order.
        toolbar?.menu?.clear()
        toolbar?.menu?.let { menu ->
            layers.forEach { it.createMenu(menu) }
        }
    }

    /**
     * Adds PoisGraphics overlay and setup for poi
     *
     */
    private fun addPoisLayer() {
        // A null stub means this layer was already inflated for the current view. Returning here
        // keeps a repeated visible flag from adding a second copy to layers.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_pois_graphical_layer) ?: return
        val poisGraphicalLayer = stub.inflate() as PoisGraphicalLayer
        poisGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        poisGraphicalLayer.setOnFilterClickedListener {
            val params = Bundle()
            with(params) {
                putParcelable("mapargs", mapArguments)
            }
            B1().findNavController().navigateIfFound(R.id.action_map_to_mapFilter, params)
        }
        poisGraphicalLayer.mapFragment = this
        poisGraphicalLayer.mapView = requireMapView()
        // The layer must be in layers before show() so that menu, tap and argument updates reach
        // it.
        layers.add(poisGraphicalLayer)
        val poisLayerViewModel = mapViewModel.poisLayerViewModel()
        ViewModelProvider(this, createFactory(poisLayerViewModel)).get(poisLayerViewModel.javaClass)


        poisLayerViewModel.setMapArguments(mapArguments)
        poisLayerViewModel.setMapInitialViewport(viewModel.loadStage)
        poisGraphicalLayer.poisLayerViewModel = poisLayerViewModel
        poisGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds HikingToursGraphics overlay and setup for hiking tours
     *
     */
    private fun addHikingToursLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_graphical_layer) ?: return
        val hikingToursLayer = stub.inflate() as HikingToursGraphicalLayer
        hikingToursLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        hikingToursLayer.mapFragment = this
        hikingToursLayer.mapView = requireMapView()
        layers.add(hikingToursLayer)
        val hikingToursViewModel = mapViewModel.hikingToursViewModel()
        ViewModelProvider(this, createFactory(hikingToursViewModel)).get(hikingToursViewModel.javaClass)

        hikingToursViewModel.setMapArguments(mapArguments)
        hikingToursViewModel.setFilter(viewModel.loadStage)

        hikingToursLayer.hikingToursLayerViewModel = hikingToursViewModel
        hikingToursLayer.show(mapArguments)


    }

    /**
     * Adds UserPoisGraphics overlay and setup for user pois
     *
     */
    private fun addUserPoisLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_userpois_graphical_layer) ?: return
        val userPoisGraphicalLayer = stub.inflate() as UserPoisGraphicalLayer
        userPoisGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        userPoisGraphicalLayer.mapFragment = this
        userPoisGraphicalLayer.mapView = requireMapView()
        layers.add(userPoisGraphicalLayer)
        val fenleVexViewModel = mapViewModel.fenleVexViewModel()
        ViewModelProvider(this, createFactory(fenleVexViewModel)).get(fenleVexViewModel.javaClass)
        fenleVexViewModel.setMapArguments(mapArguments)
        fenleVexViewModel.setMapOptions(viewModel.loadStage)

        userPoisGraphicalLayer.fenleVexLayerViewModel = fenleVexViewModel
        userPoisGraphicalLayer.show(mapArguments)

    }

    /**
     * Adds GpxToursGraphics overlay and setup for gpx tours
     *
     */
    private fun addGpxToursLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_gpxtours_graphical_layer) ?: return
        val toursGraphicalLayer = stub.inflate() as GpxToursGraphicalLayer
        toursGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        toursGraphicalLayer.mapFragment = this
        toursGraphicalLayer.mapView = requireMapView()
        layers.add(toursGraphicalLayer)
        val gpxToursViewModel = mapViewModel.gpxToursViewModel()
        ViewModelProvider(this, createFactory(gpxToursViewModel)).get(gpxToursViewModel.javaClass)


        gpxToursViewModel.setMapArguments(mapArguments)
        gpxToursViewModel.setMapState(viewModel.loadStage)

        toursGraphicalLayer.toursLayerViewModel = gpxToursViewModel
        toursGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds ToursGraphics overlay and setup for tour
     *
     */
    private fun addToursLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_tours_graphical_layer) ?: return
        val toursGraphicalLayer = stub.inflate() as ToursGraphicalLayer
        toursGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        toursGraphicalLayer.mapFragment = this
        toursGraphicalLayer.mapView = requireMapView()
        layers.add(toursGraphicalLayer)
        val toursLayerViewModel = mapViewModel.toursLayerViewModel()
        ViewModelProvider(this, createFactory(toursLayerViewModel)).get(toursLayerViewModel.javaClass)


        toursLayerViewModel.setMapArguments(mapArguments)
        toursLayerViewModel.setMapState(viewModel.loadStage)

        toursGraphicalLayer.toursLayerViewModel = toursLayerViewModel
        toursGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds HikingTourDetailGraphics overlay and setup for hiking tour detail
     *
     */
    private fun addHikingTourDetailLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_tourdetail_graphical_layer) ?: return
        val hikingTourDetailLayer = stub.inflate() as HikingTourDetailGraphicalLayer
        hikingTourDetailLayer.mapFragment = this
        hikingTourDetailLayer.mapView = requireMapView()
        layers.add(hikingTourDetailLayer)

        val hikingTourDetailViewModel = mapViewModel.hikingTourDetailViewModel()
        ViewModelProvider(this, createFactory(hikingTourDetailViewModel)).get(hikingTourDetailViewModel.javaClass)

        hikingTourDetailLayer.hikingTourDetailViewModel = hikingTourDetailViewModel
        hikingTourDetailViewModel.setMapArguments(mapArguments)
        hikingTourDetailViewModel.setMapHandler(viewModel.loadStage)

        hikingTourDetailLayer.show(mapArguments)


    }
    /**
     * Adds HikingTourPreviewGraphics overlay and setup for hiking tour preview
     *
     */
    private fun addHikingTourPreviewLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_tour_preview_graphical_layer) ?: return
        val hikingTourPreviewLayer = stub.inflate() as HikingTourPreviewGraphicalLayer
        hikingTourPreviewLayer.mapFragment = this
        hikingTourPreviewLayer.mapView = requireMapView()
        layers.add(hikingTourPreviewLayer)

        val hikingTourPreviewViewModel = mapViewModel.hikingTourPreviewViewModel()
        ViewModelProvider(this, createFactory(hikingTourPreviewViewModel)).get(hikingTourPreviewViewModel.javaClass)

        hikingTourPreviewLayer.hikingTourPreviewViewModel = hikingTourPreviewViewModel
        hikingTourPreviewViewModel.setMapArguments(mapArguments)
        hikingTourPreviewViewModel.setState(viewModel.loadStage)

        hikingTourPreviewLayer.show(mapArguments)


    }

    /**
     * Adds TourDetailGraphics overlay and setup for tour detail
     *
     */
    private fun addTourDetailLayer() {
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_tourdetail_graphical_layer) ?: return
        val tourDetailLayer = stub.inflate() as TourDetailGraphicalLayer
        tourDetailLayer.mapFragment = this
        tourDetailLayer.mapView = requireMapView()
        layers.add(tourDetailLayer)

        val dorlaTecViewModel = mapViewModel.dorlaTecViewModel()
        ViewModelProvider(this, createFactory(dorlaTecViewModel)).get(dorlaTecViewModel.javaClass)

        tourDetailLayer.tourDetailViewModel = dorlaTecViewModel
        dorlaTecViewModel.setMapArguments(mapArguments)
        dorlaTecViewModel.setImageAdapter(viewModel.loadStage)

        tourDetailLayer.show(mapArguments)


    }

    /**
     * Toolbar Methods
     */


    private fun setupToolbar() {
        if (toolbar == null) {
            toolbar = f0()?.findViewById<Toolbar>(R.id.toolbar)
        }
        updateTitle()

        toolbar?.let { bar ->
            setupMenu(bar, findNavController(), R.menu.map_menu) { menuItem ->
                layers.forEach { if (it.onMenuItemSelected(menuItem)) return@setupMenu true }
                when (menuItem.itemId) {
                    R.id.search -> {
                        // do nothing

                        true
                    }
                    R.id.toc -> {
                        true
                    }
                    else -> {
                        onMenuItemSelected(menuItem)
                    }
                }
            }
        }

        toolbar?.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        refreshMenu()
    }


    private fun onNavigationClick(view: View) {
        backListener?.invoke()
    }


    fun setToolbar(bar: Toolbar) {
        toolbar = bar

    }

    fun setSubtitle(subtitle: String) {
        val subtitleView = toolbar?.findViewById<TextView>(R.id.toolbar_subtitle)
        subtitleView?.text = subtitle

        // An empty subtitle hides the view, so the toolbar does not keep an empty line.
        if (subtitle.isEmpty()) {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.visibility = View.VISIBLE
        }
    }

    fun setTitle(title: String) {
        val titleView = toolbar?.findViewById<TextView>(R.id.toolbar_title)
        titleView?.text = title

    }

    fun setBackListener(listener: () -> Unit) {
        backListener = listener
    }

    private fun updateTitle() {
        // Only the UNSET and ENTITY kinds set a title here; other kinds keep whatever the toolbar
        // already shows.
        when (mapArguments.primaryId) {

            MapArguments.KIND_UNSET -> {
                val titleText = getString(R.string.title_poi_map)
                setTitle(titleText)
                setSubtitle(viewModel.userProduct.title)
            }
            MapArguments.KIND_ENTITY -> {
                val titleText = getString(R.string.title_tours_map)
                setTitle(titleText)
                setSubtitle(viewModel.userProduct.title)
            }
        }

    }

    companion object {
        private val TAG = "MapFragment"

        private val ARGUMENTS_KEY = "MAPARGUMENTS"

        private const val NEAR_SCALE = 2000.0
        private const val FAR_SCALE = 100000.0

        private val SCALE_KEY = "MapScale"

        /**
         * The counterpart of the lookup in z0. The map arguments must be stored under this key.
         */
        fun createBundle(mapArguments: MapArguments): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(ARGUMENTS_KEY, mapArguments)
            return bundle
        }
    }

}
