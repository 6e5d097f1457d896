/*
 * Hosts an ArcGIS MapView inside an Android fragment and stacks graphical layers on it, chosen by
 * the MapArguments passed in the fragment's arguments. onCreate reads those arguments and picks
 * the layout. onCreateView builds a fresh MapView and inserts it beneath the layout's other
 * children. onFirstViewCreated subscribes to the view model's LiveData, whose emissions load the
 * base map, inflate the compass, scale and location views from ViewStubs, and, once visibleFlag is
 * true, inflate the layers. The layers list is the shared state: taps, graphics, menus and
 * lifecycle steps go to its entries in insertion order, and onPause, onResume and onDestroy
 * capture the viewpoint, rebind the layers and dispose the map in turn.
 */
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
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

class MapFragment : ViewModelFragment<MapViewModel>() {

    /**
     * Handed to the ParsedMmvUrl touch listener built in onCreateView; nothing in this class
     * changes it.
     */
    private val displayInEurasia: Boolean = true
    /**
     * Set from the accountReady LiveData and passed to onMapClosed by syncContent.
     */
    private var searchEnabled: Boolean = false
    /**
     * Set from the offlineMode LiveData and passed to onMapClosed by syncContent.
     */
    private var showPoiLabels: Boolean = false

    /**
     * Set from the entityNumber LiveData; while it is null, syncContent reports nothing.
     */
    private var zoomLevel: Int? = null
    /**
     * Captured in onPause and handed to viewModel.saveViewpoint in onDestroy; null if the fragment
     * is destroyed without having paused.
     */
    private var viewpoint: Viewpoint? = null
    /**
     * Invoked by the toolbar's navigation click; while null, that click does nothing.
     */
    private var backListener: (() -> Unit)? = null

    /**
     * Layers in the order the add*Layer methods appended them. That order decides which layer
     * handles a menu item first and the order of the items each layer adds to the toolbar menu.
     */
    private val layers = mutableListOf<MapLayer>()
    /**
     * Replaced by a new instance on each onCreateView; null until the first one runs, so
     * requireMapView throws before then.
     */
    private var mapView: MapView? = null

    /**
     * The factory receives the previous widget and returns the one to keep, so each progress
     * update reuses or replaces it.
     */
    private var downloadWidget: DownloadWidget? = null

    /**
     * Either found in the layout by setupToolbar or handed in through setToolbar; every title and
     * menu method does nothing while it is null.
     */
    private var toolbar: Toolbar? = null

    /**
     * Created lazily on first use; onCreate calls inject(this) on it, and the add*Layer methods
     * get each layer's view model from it.
     */
    private val mapViewModel: FragmentSubcomponent by lazy { getContentComponent(this) }

    /**
     * Read in onCreate from the arguments bundle under ARGUMENTS_KEY. If the bundle carries none,
     * it stays uninitialized and the first read, in stopTracking, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapArguments: MapArguments

    /**
     * Filled in onAttach from the parent fragment, the context or the grandparent fragment, in
     * that order.
     */
    private var interactionListener: WeakReference<CacheCleaner>? = null

    /**
     * Inflated from its ViewStub on the first non-null offlineState value, then kept.
     */
    private var userLocationView: UserLocationView? = null

    /**
     * Inflated on the first non-null layersReady value, then kept.
     */
    private var mapScaleView: MapScaleView? = null
    /**
     * Inflated on the first non-null mapReady value.
     */
    private var compassView: MapCompassView? = null

    /**
     * Last DTO received from mapLoad. onPause copies the current viewpoint into it, and
     * onCreateView uses it to load the base map into each replacement MapView.
     */
    private var mapLoadDto: MapLoadDto? = null


    /**
     * Default handling for toolbar items not consumed by a layer
     */
    private fun onMenuItemSelected(item: MenuItem) = super.onOptionsItemSelected(item)

    /**
     * A null emission is ignored. A non-null one is cached for later view recreation and loaded
     * into the current MapView, and the value returned by loadBaseMap is handed to
     * viewModel.observeMapLoaded.
     */
    private fun onMapLoadDtoChanged(state: MapLoadDto?) {
        state?.let {
            this.mapLoadDto = it
            mapView!!.loadBaseMap(it).also {
                viewModel.observeMapLoaded(it)
            }
        }
    }

    /**
     * Any non-null value inflates the compass, false as well as true. A ViewStub removes itself
     * from the hierarchy when it is inflated, so on a later emission findViewById returns null,
     * the safe call yields null, and the compass made the first time stays in place.
     */
    private fun showCompass(state: Boolean?) {
        state?.let {
            val stub = rootView!!.findViewById<ViewStub>(R.id.stub_compass)
            val compass = stub?.inflate() as MapCompassView?
            compass?.let {
                compassView = it
                it.mapView = requireMapView()
            }

        }
    }

    /** Closes the POI layer's panels while another layer shows its own. */
    fun hidePanels() = layers.filterIsInstance<PoisGraphicalLayer>().forEach { it.poiPanel.hide(); it.poiClusterPanel.collapse() }

    /** A drawn tour changes what the layers' menus offer. */
    fun onTourDrawn() = refreshMenu()

    /**
     * Passes the graphic to each layer's onGraphicTap, in list order; no layer can stop the others
     * from receiving it.
     */
    fun notifyGraphicAdded(graphic: Graphic) {
        for (layer in layers) {
            layer.onGraphicTap(graphic)
        }
    }

    /**
     * Passes the graphic to each layer's onGraphicIdentified, in list order.
     */
    fun notifyGraphicRemoved(graphic: Graphic) {
        for (layer in layers) {
            layer.onGraphicIdentified(graphic)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = parentFragment
        if (fragment != null) {
            // The order of lookup is parentFragment if it is a CacheCleaner, then the context. An
            // exception is thrown only when parentFragment is null and the context is not a
            // CacheCleaner.
            if (fragment is CacheCleaner) {
                interactionListener = WeakReference(fragment)
            }

        } else if (context is CacheCleaner) {
            interactionListener = WeakReference(context)
        } else {
            throw RuntimeException("$context must implement OnInteractionListener")
        }
        // Fallback when parentFragment exists but is not a CacheCleaner: its own parentFragment is
        // tried. The WeakReference means this fragment never keeps the listener alive, so get()
        // can return null later.
        if (interactionListener?.get() == null) {
            // This branch is reached only when a parent fragment exists that is not a
            // CacheCleaner, so the grandparent is never null-checked through an absent parent.
            val activity = fragment?.parentFragment
            if (activity is CacheCleaner) {
                interactionListener = WeakReference(activity)
            }
        }
    }

    /**
     * Counterpart of stopTracking: both act only for the viewpoint and bookmark kinds. onMapOpened
     * is called in onCreate whenever the kind matches, while onMapClosed here also needs a zoom
     * level, so no close is reported if entityNumber never emitted.
     */
    private fun syncContent() {
        if (mapArguments.primaryId == MapArguments.KIND_VIEWPOINT || mapArguments.primaryId == MapArguments.KIND_BOOKMARK) {
            zoomLevel?.let {
                getAppComponent(this).onMapClosed(viewModel.userProduct.appContentId, searchEnabled, showPoiLabels, it)
            }
        }
    }

    /**
     * Order: the viewpoint saved from onPause goes to the view model, the MapView is disposed
     * inside runSafely, then the close is reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The viewpoint saved is the one captured in onPause, not read from the MapView being
        // disposed next.
        viewModel.saveViewpoint(viewpoint)
        runSafely {
            disposeMap()
        }
        syncContent()
    }

    /**
     * A null value leaves the MapView's current grid unchanged.
     */
    private fun applyBackgroundGrid(state: BackgroundGrid?) {
        state?.let { mapView!!.backgroundGrid = it }
    }

    private fun disposeMap() {
        requireMapView().dispose()
    }

    /**
     * The same MapArguments are read from the bundle once for each layer. If the bundle has none,
     * or the list is empty, nothing changes. This fragment's own mapArguments field is not
     * updated, and layers of other types are left as they are.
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
                    layer.toursLayerViewModel.mapArguments = parcelable
                } else if (layer is TourDetailGraphicalLayer) {
                    Logger.debug(TAG, "TourDetaillayer present")
                    layer.tourDetailViewModel.mapArguments = parcelable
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

    override fun onResume() {
        super.onResume()
        // The MapView resumes before the layers are rebound to it.
        requireMapView().resume()
        // onCreateView may have replaced the MapView. Layers and the inflated helper views are
        // pointed at the current instance before they react to anything.
        for (layer in layers){
            layer.setMapView(requireMapView())
            // onReset runs after setMapView so that each layer resets against the current
            // instance; onPause removed the layers' overlays.
            layer.onReset()
        }
        compassView?.let {
            it.mapView = requireMapView()
        }
        mapScaleView?.let {
            it.setMapView(requireMapView())
        }
        userLocationView?.let {
            it.setMapView(requireMapView())
        }
    }

    /**
     * Every layer receives the point, in list order; unlike menu selection, no layer can consume
     * the tap.
     */
    fun onMapTapped(mapPoint: Point) {
        layers.forEach {
            it.onMapTapped(mapPoint)
        }
    }

    override fun onFirstViewCreated() {
        // A map opened from settings keeps the toolbar unset here, so titles, the back listener
        // and menu refreshes do nothing unless setToolbar is called.
        if (!mapArguments.isFromSettings) {
            setupToolbar()
        }
       val text = requireView().findViewById<AppCompatTextView?>(R.id.mapview_esribanner_attribution_text)
       text?.let {
           it.text = getString(R.string.osm_contributer_message)
           it.textSize = 13f
       }
        // The view model gets the arguments before any observer attaches. Each observer below maps
        // one LiveData to a handler, and several names differ from the handler's meaning:
        // visibleFlag adds the layers, offlineMode sets showPoiLabels, accountReady sets
        // searchEnabled and entityNumber sets the zoom level.
        viewModel.initialize(mapArguments)
        viewModel.mapLoad.observe(this, ::onMapLoadDtoChanged)

        viewModel.mapReady.observe(this, ::showCompass)
        viewModel.backgroundGrid.observe(this, ::applyBackgroundGrid)
        viewModel.layersReady.observe(this, ::showMapScaleView)
        viewModel.offlineState.observe(this, ::setupUserLocation)
        viewModel.loadingProgress.observe(this, ::updateDownloadProgress)
        viewModel.visibleFlag.observe(this, ::onMapArgumentsChanged)
        viewModel.offlineMode.observe(this, ::onShowPoiLabelsChanged)
        viewModel.accountReady.observe(this, ::onShowTourLabelsChanged)
        viewModel.entityNumber.observe(this, ::onZoomLevelChanged)

    }

    /**
     * A null value keeps the last known zoom level.
     */
    private fun onZoomLevelChanged(state: Int?) {
        state?.let { this.zoomLevel = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // inject runs before anything else, and mapArguments must be set before stopTracking and
        // the layout choice, because both read it.
        mapViewModel.inject(this)

        (requireArguments().getParcelable(ARGUMENTS_KEY) as MapArguments?)?.let {
            mapArguments = it
        }
        stopTracking()
        setHasOptionsMenu(true)

        if (mapArguments.isFromSettings) {
            // A settings map uses the hiking layout, and the other map uses the standard layout;
            // the layout determines which ViewStubs the add*Layer methods can find.
            setLayoutResId(R.layout.map_fragment_hiking)
        } else {
            setLayoutResId(R.layout.map_fragment)
        }


    }


    /**
     * Reports onMapOpened for the viewpoint and bookmark kinds only, matching the kinds
     * syncContent reports a close for.
     */
    private fun stopTracking() {
        if (mapArguments.primaryId == MapArguments.KIND_VIEWPOINT || mapArguments.primaryId == MapArguments.KIND_BOOKMARK) {
            getAppComponent(this).onMapOpened()
        }

    }

    private fun onShowPoiLabelsChanged(status: Boolean?) {
        status?.let { showPoiLabels = it }
    }

    /**
     * The value itself is ignored, so false also inflates the view. The null check keeps a second
     * emission from searching for the stub, which no longer exists after the first inflation.
     */
    private fun showMapScaleView(state: Boolean?) {
        state?.let {
            if (mapScaleView == null) {
                mapScaleView = rootView!!.findViewById<ViewStub>(R.id.map_scale_view).inflate() as MapScaleView
                mapScaleView?.setMapView(requireMapView())
            }

        }
    }

    /**
     * Inflates the location view once, on the first non-null value of either kind. Its listener
     * reports every position change to the view model, and only products of type APP are also
     * checked against the product bounds.
     */
    private fun setupUserLocation(state: Boolean?) {
        state?.let {
            if (userLocationView == null) {
                userLocationView = rootView!!.findViewById<ViewStub>(R.id.user_location).inflate() as UserLocationView
                userLocationView?.setMapView(requireMapView())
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

    /**
     * Builds the out-of-bounds message with the product title, colours the whole title and message
     * black through spans covering their full length, and centres the message text. The message
     * TextView is looked up after show(), once the dialog's views exist.
     */
    private fun showOutOfBoundsDialog() {
        val act = activity
        // Nothing is shown while activity is null.
        act?.let {
            val msg = resources.getString(
                    R.string.map_devicelocation_not_in_boundary_message,
                    viewModel.userProduct.title)

            val messageText = SpannableString(msg)
            messageText.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)),
                    0,
                    messageText.length,
                    0)

            val title: CharSequence = resources.getString(R.string.map_devicelocation_not_in_boundary_title)
            val titleText = SpannableString(title)
            titleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)),
                    0,
                    titleText.length,
                    0)



            val dialog = AlertDialog.Builder(it)
                    .setTitle(titleText)
                    .setMessage(messageText)
                    .setPositiveButton("OK") { dialog, which -> dismissDialog(dialog, which) }
                    .show()


            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.background_light)

            val textView = dialog.findViewById<TextView>(android.R.id.message)
            if (textView != null) {
                textView.gravity = Gravity.CENTER
            }

        }
    }

    /**
     * Used by the OK button; which button was pressed does not matter.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    /**
     * Checks a location fix against the product's bounding box. Both corners are built with
     * latitude as x and longitude as y, and the fix is swapped the same way (position.y,
     * position.x), so all three points share the order. Example: bounds 46–48 latitude and 10–13
     * longitude, and a fix at x 11.5, y 47.2 gives the point (47.2, 11.5), which lies inside, so
     * nothing happens. A fix at latitude 49 falls outside, so tracking stops and the dialog
     * appears. A fix with no position is skipped.
     */
    private fun handleLocation(locationChangedEvent: LocationDisplay.LocationChangedEvent) {

        if (locationChangedEvent.location.position != null) {
            val envelop = GeometryEngine.project(Point(viewModel.userProduct.minLatitude, viewModel.userProduct.minLongitude), SpatialReferences.getWgs84()) as Point
            val envelop2 = GeometryEngine.project(Point(viewModel.userProduct.maxLatitude, viewModel.userProduct.maxLongitude), SpatialReferences.getWgs84()) as Point
            val point = GeometryEngine.project(Point(locationChangedEvent.location.position.y, locationChangedEvent.location.position.x), SpatialReferences.getWgs84()) as Point
            val isInside = GeometryEngine.contains(Envelope(envelop, envelop2), point)
            if (!isInside) {
                userLocationView?.stopTracking()
                showOutOfBoundsDialog()
            }
        }
    }

    /**
     * A null progress leaves the widget as it is.
     */
    private fun updateDownloadProgress(progress: LoadingProgress?) {
        progress?.let {
            downloadWidget = DownloadWidget.FACTORY.create(rootView, downloadWidget, it, R.string.download_prepare_map)
        }
    }

    /**
     * Only true adds layers; false and null do nothing. A repeated true adds no duplicates,
     * because every add*Layer method returns early once its stub has been inflated and is gone.
     */
    private fun onMapArgumentsChanged(argument: Boolean?) {
        argument?.let {
            if (it) {
                // Each kind adds the layer whose show() accepts it; a GPX product's map comes
                // with the unset kind.
                when (mapArguments.primaryId) {
                    MapArguments.KIND_ENTITY -> {
                        addToursLayer()
                    }
                    MapArguments.KIND_UNSET -> {
                        if (viewModel.userProduct.productType == ProductType.GPX) addGpxToursLayer()
                    }
                    MapArguments.KIND_VIEWPOINT -> {
                        addTourDetailLayer()
                    }
                    MapArguments.KIND_LAYER -> {
                        addHikingToursLayer()
                    }
                    MapArguments.KIND_EXTENT -> {
                        addHikingTourDetailLayer()
                    }
                    MapArguments.KIND_BOOKMARK -> {
                        addHikingTourPreviewLayer()
                    }
                }

                // For the unset, entity and bookmark kinds, the user POI layer is added after the
                // kind's own layer when the arguments are marked loaded. For example, an unset
                // kind on a non-GPX loaded product ends with [UserPois, Pois], and an entity kind
                // ends with [Tours, UserPois].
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

                // The POI layer is shown for UNSET (not for a GPX product) and VIEWPOINT. Only UNSET
                // clears the selected tour first, so the POI map starts with no tour selected.
                if ((mapArguments.primaryId == MapArguments.KIND_UNSET && viewModel.userProduct.productType != ProductType.GPX) || mapArguments.primaryId == MapArguments.KIND_VIEWPOINT) {
                    if (mapArguments.primaryId == MapArguments.KIND_UNSET) {viewModel.clearSelectedTour()}
                    addPoisLayer()
                }
                // Rebuilds the toolbar menu so it includes the items the new layers contribute.
                refreshMenu()
            }
        }
    }

    /**
     * The returned reference may be null, and so may its get(), because the listener is held only
     * weakly.
     */
    fun getInteractionListener(): WeakReference<CacheCleaner>? = interactionListener

    /**
     * Throws NullPointerException when no MapView has been created yet, for example before
     * onCreateView has run.
     */
    fun requireMapView(): MapView = mapView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout chosen in onCreate is inflated by the superclass; the map container is then
        // looked up in it.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val relativeLayout = view.findViewById<RelativeLayout>(R.id.mapLayout)
        // A MapView from an earlier pass is detached first. Without this, the new instance would
        // sit beside the old one in the same RelativeLayout.
        // A location display running on the old view is started again on the new one.
        val panMode = mapView?.locationDisplay?.takeIf { it.isStarted }?.autoPanMode
        mapView?.let {
            relativeLayout.removeView(it)
            it.dispose()
        }
        // create a map view programmatically and add it to the view hierarchy
        mapView = MapView(requireContext())
        panMode?.let { mapView!!.locationDisplay.autoPanMode = it; mapView!!.locationDisplay.startAsync() }
        // The cached DTO reloads the base map into the new view. Errors are dropped by
        // onErrorComplete, and unlike onMapLoadDtoChanged, the result is not passed to
        // observeMapLoaded.
        mapLoadDto?.let { dto ->
            mapView!!.loadBaseMap(dto).onErrorComplete().subscribe()
        }
        // Touches on the map go to a ParsedMmvUrl built for this MapView and fragment.
        val listener = ParsedMmvUrl(requireContext(), mapView!!, this, displayInEurasia)
        mapView!!.setOnTouchListener(listener)



        // The map does not repeat horizontally across the date line.
        mapView!!.wrapAroundMode = WrapAroundMode.DISABLED
        mapView!!.let {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // Index 0 puts the map first among the RelativeLayout's children, so it is drawn
            // beneath the other views and the stubs inflated later.
            relativeLayout.addView(it, 0, layoutParams)

        }
        return view
    }

    /**
     * Requires a MapView, which onCreateView always creates before the fragment can pause.
     */
    override fun onPause() {
        super.onPause()
        viewpoint = mapView!!.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        // The viewpoint is stored in the cached DTO so that the base map reloaded in onCreateView
        // opens where the user left it, not at the initial extent.
        mapLoadDto = mapLoadDto?.copy(viewpoint = viewpoint)
        mapView!!.pause()
        // Each layer removes its overlay; onResume rebinds the layers to whichever MapView exists
        // then.
        for (i in layers){
            i.removeGraphicsOverlay()
        }

    }

    /**
     * Only the grant results are forwarded; the request code and permission names are not
     * examined.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        userLocationView?.onPermissionResult(grantResults)
    }

    /**
     * Clears the menu, then lets each layer add its items in list order. While no toolbar is set,
     * nothing happens.
     */
    fun refreshMenu() {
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
        // The `?: return` makes a second call a no-op once the stub has been inflated. Listeners,
        // the fragment and the map view are set and the layer is listed before show(), which runs
        // last, after its view model is configured.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_pois_graphical_layer) ?: return
        val poisGraphicalLayer = stub.inflate() as PoisGraphicalLayer
        poisGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        // The filter button navigates to the filter screen with the current arguments under the
        // key "mapargs".
        poisGraphicalLayer.setOnFilterClickedListener {
            val params = Bundle()
            with(params) {
                putParcelable("mapargs", mapArguments)
            }
            requireView().findNavController().navigateIfFound(R.id.action_map_to_mapFilter, params)
        }
        poisGraphicalLayer.mapFragment = this
        poisGraphicalLayer.setMapView(requireMapView())
        layers.add(poisGraphicalLayer)
        val poisLayerViewModel = mapViewModel.poisLayerViewModel()
        ViewModelProvider(this, poisLayerViewModel.createFactory()).get(poisLayerViewModel.javaClass)


        poisLayerViewModel.mapArguments = mapArguments
        poisLayerViewModel.mapInitialViewport = viewModel.loadStage
        poisGraphicalLayer.poisLayerViewModel = poisLayerViewModel
        poisGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds HikingToursGraphics overlay and setup for hiking tours
     *
     */
    private fun addHikingToursLayer() {
        // Same sequence as addPoisLayer: an element click refreshes the menu, and show() runs
        // after the view model has the arguments and the load stage.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_graphical_layer) ?: return
        val hikingToursLayer = stub.inflate() as HikingToursGraphicalLayer
        hikingToursLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        hikingToursLayer.mapFragment = this
        hikingToursLayer.setMapView(requireMapView())
        layers.add(hikingToursLayer)
        val hikingToursViewModel = mapViewModel.hikingToursViewModel()
        ViewModelProvider(this, hikingToursViewModel.createFactory()).get(hikingToursViewModel.javaClass)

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
        // Added only for loaded arguments of the unset, entity or bookmark kinds, after that
        // kind's own layer.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_userpois_graphical_layer) ?: return
        val userPoisGraphicalLayer = stub.inflate() as UserPoisGraphicalLayer
        userPoisGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        userPoisGraphicalLayer.mapFragment = this
        userPoisGraphicalLayer.setMapView(requireMapView())
        layers.add(userPoisGraphicalLayer)
        val fenleVexViewModel = mapViewModel.fenleVexViewModel()
        ViewModelProvider(this, fenleVexViewModel.createFactory()).get(fenleVexViewModel.javaClass)
        fenleVexViewModel.mapArguments = mapArguments
        fenleVexViewModel.mapOptions = viewModel.loadStage

        userPoisGraphicalLayer.fenleVexLayerViewModel = fenleVexViewModel
        userPoisGraphicalLayer.show(mapArguments)

    }

    /**
     * Adds GpxToursGraphics overlay and setup for gpx tours
     *
     */
    private fun addGpxToursLayer() {
        // Used only for the unset kind on a GPX product, in place of the POI layer.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_gpxtours_graphical_layer) ?: return
        val toursGraphicalLayer = stub.inflate() as GpxToursGraphicalLayer
        toursGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        toursGraphicalLayer.mapFragment = this
        toursGraphicalLayer.setMapView(requireMapView())
        layers.add(toursGraphicalLayer)
        val gpxToursViewModel = mapViewModel.gpxToursViewModel()
        ViewModelProvider(this, gpxToursViewModel.createFactory()).get(gpxToursViewModel.javaClass)


        gpxToursViewModel.mapArguments = mapArguments
        gpxToursViewModel.mapState = viewModel.loadStage

        toursGraphicalLayer.toursLayerViewModel = gpxToursViewModel
        toursGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds ToursGraphics overlay and setup for tour
     *
     */
    private fun addToursLayer() {
        // Used for the entity kind; the tours view model receives the load stage as its map state.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_tours_graphical_layer) ?: return
        val toursGraphicalLayer = stub.inflate() as ToursGraphicalLayer
        toursGraphicalLayer.setOnElementsClickedListener {
            refreshMenu()
        }

        toursGraphicalLayer.mapFragment = this
        toursGraphicalLayer.setMapView(requireMapView())
        layers.add(toursGraphicalLayer)
        val toursLayerViewModel = mapViewModel.toursLayerViewModel()
        ViewModelProvider(this, toursLayerViewModel.createFactory()).get(toursLayerViewModel.javaClass)


        toursLayerViewModel.mapArguments = mapArguments
        toursLayerViewModel.mapState = viewModel.loadStage

        toursGraphicalLayer.toursLayerViewModel = toursLayerViewModel
        toursGraphicalLayer.show(mapArguments)


    }

    /**
     * Adds HikingTourDetailGraphics overlay and setup for hiking tour detail
     *
     */
    private fun addHikingTourDetailLayer() {
        // Used for the extent kind. This layer gets no elements-click listener, so clicks on it do
        // not refresh the menu.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_tourdetail_graphical_layer) ?: return
        val hikingTourDetailLayer = stub.inflate() as HikingTourDetailGraphicalLayer
        hikingTourDetailLayer.mapFragment = this
        hikingTourDetailLayer.setMapView(requireMapView())
        layers.add(hikingTourDetailLayer)

        val hikingTourDetailViewModel = mapViewModel.hikingTourDetailViewModel()
        ViewModelProvider(this, hikingTourDetailViewModel.createFactory()).get(hikingTourDetailViewModel.javaClass)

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
        // Used for the bookmark kind; like the detail layers, it has no elements-click listener.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_hiking_tour_preview_graphical_layer) ?: return
        val hikingTourPreviewLayer = stub.inflate() as HikingTourPreviewGraphicalLayer
        hikingTourPreviewLayer.mapFragment = this
        hikingTourPreviewLayer.setMapView(requireMapView())
        layers.add(hikingTourPreviewLayer)

        val hikingTourPreviewViewModel = mapViewModel.hikingTourPreviewViewModel()
        ViewModelProvider(this, hikingTourPreviewViewModel.createFactory()).get(hikingTourPreviewViewModel.javaClass)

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
        // Used for the viewpoint kind, together with the POI layer added after it; applyArguments
        // can later reload its tour detail.
        val stub = rootView!!.findViewById<ViewStub>(R.id.stub_tourdetail_graphical_layer) ?: return
        val tourDetailLayer = stub.inflate() as TourDetailGraphicalLayer
        tourDetailLayer.mapFragment = this
        tourDetailLayer.setMapView(requireMapView())
        layers.add(tourDetailLayer)

        val dorlaTecViewModel = mapViewModel.dorlaTecViewModel()
        ViewModelProvider(this, dorlaTecViewModel.createFactory()).get(dorlaTecViewModel.javaClass)

        tourDetailLayer.tourDetailViewModel = dorlaTecViewModel
        dorlaTecViewModel.mapArguments = mapArguments
        dorlaTecViewModel.imagePagerAdapter = viewModel.loadStage

        tourDetailLayer.show(mapArguments)


    }

    /**
     * Toolbar Methods
     */


    private fun setupToolbar() {
        // A toolbar handed in through setToolbar is kept; otherwise it is looked up in the
        // fragment's view.
        if (toolbar == null) {
            toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        }
        updateTitle()

        toolbar?.let { bar ->
            bar.setupMenu(findNavController(), R.menu.map_menu) { menuItem ->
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

        // The navigation click goes to backListener, if one is set.
        toolbar?.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        // Runs last, so layers added before the toolbar existed also get their menu items.
        refreshMenu()
    }


    private fun onNavigationClick(view: View) {
        backListener?.invoke()
    }


    fun setToolbar(bar: Toolbar) {
        toolbar = bar

    }

    /**
     * An empty subtitle hides the subtitle view, so no blank line is left under the title.
     */
    fun setSubtitle(subtitle: String) {
        val subtitleView = toolbar?.findViewById<TextView>(R.id.toolbar_subtitle)
        subtitleView?.text = subtitle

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

    /**
     * Only the unset and entity kinds set a title and subtitle; the other kinds keep whatever the
     * toolbar already shows.
     */
    private fun updateTitle() {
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

        /**
         * Key under which MapArguments are stored by createArguments and read by onCreate and
         * applyArguments.
         */
        private val ARGUMENTS_KEY = "MAPARGUMENTS"

        private const val NEAR_SCALE = 2000.0
        private const val FAR_SCALE = 100000.0

        private val SCALE_KEY = "MapScale"

        /**
         * Builds the arguments bundle onCreate expects; it must be set on the fragment before
         * onCreate runs.
         */
        fun createArguments(mapArguments: MapArguments): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(ARGUMENTS_KEY, mapArguments)
            return bundle
        }

        /**
         * Both aliases return the same Bundle as createArguments, not a fragment instance.
         */
        fun createBundle(mapArguments: MapArguments): Bundle = createArguments(mapArguments)

        fun newInstance(mapArguments: MapArguments): Bundle = createArguments(mapArguments)
    }

}
